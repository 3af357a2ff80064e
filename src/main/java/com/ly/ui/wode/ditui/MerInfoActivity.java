/*
 * Shows one merchant's registration detail, which DiTuiMerActivity passes in under "myDetail" and
 * "merId". initView binds every view first, and initData then fills them. The field labels switch
 * between a personal layout and a corporate layout depending on the detail's type. Up to five
 * document photos are loaded with Glide by appending each stored file path to baseUrl, and a
 * photo's row is hidden when its path is empty. clickButton handles the return icon and opens the
 * merchant's agreement page in SupportHtmlActivity.
 */
package com.ly.ui.wode.ditui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.http.response.groundpromotion.GroundMerResponse;
import com.ly.ui.R;
import com.ly.ui.home.fanli.SupportHtmlActivity;

public class MerInfoActivity extends BaseActivity {

    private TextView iv_mer_info_name;
    private TextView tv_mer_info_type;
    private TextView tv_mer_info_address;
    private TextView tv_mer_info_bank;
    private TextView tv_mer_info_card;
    private TextView tv_mer_info_phone;
    private TextView tv_mer_info_xm;
    private TextView tv_mer_info_id;
    private TextView tv_mer_info_hao;
    private TextView tv_mer_info_sj;
    private TextView tv_mer_info_xmt;
    private TextView tv_mer_info_idt;
    private TextView tv_mer_info_yh;
    private TextView tv_mer_info_title;
    private TextView tv_mer_title_sfzm;
    private ImageView iv_mer_info_yyzz;
    private ImageView iv_mer_info_sfzm;
    private ImageView iv_mer_info_khxk;
    private ImageView iv_mer_info_mdz;
    private ImageView iv_mer_info_dnz;
    private LinearLayout ll_mer_info_yyzz;
    private LinearLayout ll_mer_info_sfzm;
    private LinearLayout ll_mer_info_khxk;
    private LinearLayout ll_mer_info_mdz;
    private LinearLayout ll_mer_info_dnz;
    /**
     * Set once in initViewOnCreate from the extras; initData and clickButton both read it.
     */
    private GroundMerResponse.MyDetail myDetail;
    /**
     * Used only to build the agreement page address in clickButton.
     */
    private String merId;
    /**
     * Ends with an empty filePath parameter, so each image's file path is appended directly to
     * form a complete request.
     */
    private String baseUrl;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_mer_info);
        Bundle bundle = getIntent().getExtras();
        myDetail = (GroundMerResponse.MyDetail) bundle.getSerializable("myDetail");
        merId = bundle.getString("merId");
        // The token id is read once here, so every image request made from this screen carries the
        // token that was current when the screen was created.
        baseUrl = "http://manage.example:8088/appmanage/app/personal/getImage.do?tokenId=" + BaseApplication.getInstance().getTokenId() + "&filePath=";
        // Order matters: initData calls setText and Glide into the view fields, which are null
        // until initView has run.
        initView();
        initData();
    }

    private void initData() {
        iv_mer_info_name.setText(myDetail.getMerName());
        tv_mer_info_type.setText(myDetail.getMccCd());
        tv_mer_info_address.setText(myDetail.getMerAddr());
        tv_mer_info_title.setText(myDetail.getMerName());
        // Type "0" selects the personal labels, and the phone row shows getPhone. Any other value
        // selects the corporate labels, and that same row shows getPublicAccount instead.
        if (myDetail.getType().equals("0")) {
            tv_mer_info_hao.setText("银行卡号");
            tv_mer_info_sj.setText("手机号");
            tv_mer_info_xmt.setText("持卡人姓名");
            tv_mer_info_idt.setText("身份证号");
            tv_mer_info_yh.setText("开户银行");
            tv_mer_info_phone.setText(myDetail.getPhone());
            tv_mer_title_sfzm.setText("身份证正面照片");
        } else {
            tv_mer_info_hao.setText("对公账号");
            tv_mer_info_sj.setText("对公账户名称");
            tv_mer_info_xmt.setText("法人姓名");
            tv_mer_info_idt.setText("法人身份证号");
            tv_mer_info_yh.setText("开户银行");
            tv_mer_info_phone.setText(myDetail.getPublicAccount());
            tv_mer_title_sfzm.setText("法人身份证正面照片");
        }
        // These four values fill the same views in both cases; only the labels set above change
        // their meaning, for example card number versus corporate account.
        tv_mer_info_bank.setText(myDetail.getBankName());
        tv_mer_info_card.setText(myDetail.getCardNum());
        tv_mer_info_xm.setText(myDetail.getCustomerName());
        tv_mer_info_id.setText(myDetail.getIdCard());

        // Each photo follows the same pattern. A non-empty path loads baseUrl plus the path into
        // the image, center-cropped with the img_dis placeholder and a cross-fade, and shows its
        // row. An empty or null path hides the row.
        if (!TextUtils.isEmpty(myDetail.getBusinessLicence())) {
            Glide.with(this).load(baseUrl + myDetail.getBusinessLicence()).centerCrop().placeholder(R.drawable.img_dis).crossFade().into(iv_mer_info_yyzz);
            ll_mer_info_yyzz.setVisibility(View.VISIBLE);
        } else {
            ll_mer_info_yyzz.setVisibility(View.GONE);
        }

        // Under the corporate layout this row's title, set above, refers to the legal
        // representative's ID card photo.
        if (!TextUtils.isEmpty(myDetail.getCorporateIdentityCard())) {
            Glide.with(this).load(baseUrl + myDetail.getCorporateIdentityCard()).centerCrop().placeholder(R.drawable.img_dis).crossFade().into(iv_mer_info_sfzm);
            ll_mer_info_sfzm.setVisibility(View.VISIBLE);
        } else {
            ll_mer_info_sfzm.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(myDetail.getOpenBankAccountPermitCertificate())) {
            Glide.with(this).load(baseUrl + myDetail.getOpenBankAccountPermitCertificate()).centerCrop().placeholder(R.drawable.img_dis).crossFade().into(iv_mer_info_khxk);
            ll_mer_info_khxk.setVisibility(View.VISIBLE);
        } else {
            ll_mer_info_khxk.setVisibility(View.GONE);
        }

        // Same show-or-hide rule as the other photos, applied to the facade photo path.
        if (!TextUtils.isEmpty((myDetail.getFacadePhotos()))) {
            Glide.with(this).load(baseUrl + myDetail.getFacadePhotos()).centerCrop().placeholder(R.drawable.img_dis).crossFade().into(iv_mer_info_mdz);
            ll_mer_info_mdz.setVisibility(View.VISIBLE);
        } else {
            ll_mer_info_mdz.setVisibility(View.GONE);
        }

        // Last of the five photos; this one loads into iv_mer_info_dnz.
        if (!TextUtils.isEmpty(myDetail.getStorePhoto())) {
            Glide.with(this).load(baseUrl + myDetail.getStorePhoto()).centerCrop().placeholder(R.drawable.img_dis).crossFade().into(iv_mer_info_dnz);
            ll_mer_info_dnz.setVisibility(View.VISIBLE);
        } else {
            ll_mer_info_dnz.setVisibility(View.GONE);
        }
    }

    private void initView() {
        iv_mer_info_name = (TextView) findViewById(R.id.iv_mer_info_name);
        tv_mer_info_type = (TextView) findViewById(R.id.tv_mer_info_type);
        tv_mer_info_address = (TextView) findViewById(R.id.tv_mer_info_address);
        tv_mer_info_bank = (TextView) findViewById(R.id.tv_mer_info_bank);
        tv_mer_info_card = (TextView) findViewById(R.id.tv_mer_info_card);
        tv_mer_info_phone = (TextView) findViewById(R.id.tv_mer_info_phone);
        tv_mer_info_xm = (TextView) findViewById(R.id.tv_mer_info_xm);
        tv_mer_info_id = (TextView) findViewById(R.id.tv_mer_info_id);
        tv_mer_info_hao = (TextView) findViewById(R.id.tv_mer_info_hao);
        tv_mer_info_sj = (TextView) findViewById(R.id.tv_mer_info_sj);
        tv_mer_info_xmt = (TextView) findViewById(R.id.tv_mer_info_xmt);
        tv_mer_info_idt = (TextView) findViewById(R.id.tv_mer_info_idt);
        tv_mer_info_yh = (TextView) findViewById(R.id.tv_mer_info_yh);
        tv_mer_info_title = (TextView) findViewById(R.id.tv_mer_info_title);
        tv_mer_title_sfzm = (TextView) findViewById(R.id.tv_mer_title_sfzm);

        iv_mer_info_yyzz = (ImageView) findViewById(R.id.iv_mer_info_yyzz);
        iv_mer_info_sfzm = (ImageView) findViewById(R.id.iv_mer_info_sfzm);
        iv_mer_info_khxk = (ImageView) findViewById(R.id.iv_mer_info_khxk);
        iv_mer_info_mdz = (ImageView) findViewById(R.id.iv_mer_info_mdz);
        iv_mer_info_dnz = (ImageView) findViewById(R.id.iv_mer_info_dnz);

        ll_mer_info_yyzz = (LinearLayout) findViewById(R.id.ll_mer_info_yyzz);
        ll_mer_info_sfzm = (LinearLayout) findViewById(R.id.ll_mer_info_sfzm);
        ll_mer_info_khxk = (LinearLayout) findViewById(R.id.ll_mer_info_khxk);
        ll_mer_info_mdz = (LinearLayout) findViewById(R.id.ll_mer_info_mdz);
        ll_mer_info_dnz = (LinearLayout) findViewById(R.id.ll_mer_info_dnz);

    }

    /**
     * Dispatches on the clicked view's id. The return icon closes the screen, and the right-hand
     * icon opens the agreement page. Any other id does nothing.
     */
    public void clickButton(View view) {
        switch (view.getId()) {
            case R.id.iv_mer_info_return:
                finishActivity();
                break;
            case R.id.iv_mer_info_right:
                // SupportHtmlActivity receives the merchant name as "title" and the page address,
                // with merId appended as a query parameter, as "url".
                Bundle helpbundle = new Bundle();
                helpbundle.putString("title", myDetail.getMerName());
                helpbundle.putString("url", "http://ftp.example/app/p/jf/reg/getagreement.html?merId="+merId);
                openActivity(SupportHtmlActivity.class, helpbundle);

                break;
            default:
                break;
        }
    }
}

/*
 * Shows the result of a successful card payment from extras set by the payment screen: amount,
 * merchant name, brand name, order time and a softCardProduce array. ShowCommentList turns each
 * entry of that array into one right-aligned row in ll_detail_item. After building the rows, it
 * reports the device brand, model and OS release. A "1" stored under "add" in the "sp_mobile"
 * preferences marks a successful report, so the report is sent only until one succeeds.
 */
package com.ly.ui.home.fukuan;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.base.BaseHttpResponse;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.mobile.MobileAddRequest;
import com.ly.http.response.pay.SoftCardPaymentResponse;
import com.ly.http.service.IMoblieService;
import com.ly.ui.R;
import com.ly.ui.login.HomeMainActivity;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import retrofit2.Call;

/**
 * @类描述: 支付成功
 */
public class FuKuanSuccessActivity extends BaseActivity {
    private TextView lbl_amount, lbl_merchantName, lbl_jiaoyi_desc, lbl_create_time;
    private Button next_btn;
    private LinearLayout ll_detail_item;
    /**
     * Must be set before ShowCommentList runs, because that loop reads its length; an empty array
     * adds no rows.
     */
    private SoftCardPaymentResponse.SoftCardProduce[] produces;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fu_kuan_success);
        lbl_amount = (TextView) findViewById(R.id.lbl_amount);
        lbl_merchantName = (TextView) findViewById(R.id.lbl_merchantName);
        lbl_jiaoyi_desc = (TextView) findViewById(R.id.lbl_jiaoyi_desc);
        lbl_create_time = (TextView) findViewById(R.id.lbl_create_time);
        ll_detail_item = (LinearLayout) findViewById(R.id.ll_detail_item);

        lbl_amount.setText(YHHelper.formatMoney(getString("amount")));
        lbl_merchantName.setText(getString("merchantName"));
        lbl_jiaoyi_desc.setText(getString("brandName"));
        lbl_create_time.setText(getString("orderTime"));

        // FukuanPymtPwdActivity stores this array under the same key with
        // YHHelper.sendObjectArray.
        produces = (SoftCardPaymentResponse.SoftCardProduce[]) YHHelper.getObjectArray(getIntent().getExtras(), "softCardProduce");

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        next_btn = (Button) findViewById(R.id.confirm_step);
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(HomeMainActivity.class);
            }
        });

        ShowCommentList();
        // Until a report succeeds the stored value is not "1", so the report is retried on each
        // visit to this screen.
        if (!YHHelper.getData(getApplicationContext(), "sp_mobile", "add")
                .equals("1")) {
            initMobileAdd();
        }
    }

    private void initMobileAdd() {
        MobileAddRequest request = new MobileAddRequest();
        // Device details come from android.os.Build; the app version is sent as the fixed string
        // "0".
        request.setAppVersion("0");
        request.setMobileBrand(Build.BRAND);
        request.setMobileModel(Build.MODEL);
        request.setSystemVersion(Build.VERSION.RELEASE);
        Call<BaseHttpResponse> call = HttpUtil.getManageService(IMoblieService.class).doMobileAdd(request);
        call.enqueue(new HttpCommonCallback<BaseHttpResponse>() {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse> call, BaseHttpResponse respBody) {
                // Only a successful reply marks the device as reported; a failed call leaves the
                // flag unset.
                YHHelper.saveData(getApplicationContext(),
                        "sp_mobile", "add", "1");
            }
        });
    }

    private void ShowCommentList() {
        // Each row pairs a title view with a detail view, both 14sp in the sxc_info color.
        for (int i = 0; i < produces.length; i++) {
            SoftCardPaymentResponse.SoftCardProduce p = produces[i];
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.setGravity(Gravity.RIGHT);//内容靠右对齐
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);//方向为水平
            //创建左侧显示标题
            TextView tv_title = new TextView(this);
            tv_title.setText(p.getPrdtTitle());
            tv_title.setTextSize(14);
            tv_title.setTextColor(getResources().getColor(R.color.sxc_info));
            //创建右侧显示内容
            TextView tv_money = new TextView(this);
            tv_money.setTextSize(14);
            tv_money.setTextColor(getResources().getColor(R.color.sxc_info));
            String text;
            // With settlement unit "3" the detail also appends the deducted amount in yuan after
            // the formatted quantity and unit. Any other unit shows only ":" plus the formatted
            // quantity and unit. getSttlUnit must not return null here.
            if (p.getSttlUnit().equals("3")) {
                text = ":" + YHHelper.formatMoney(p.getTransNum()) + p.getUnit() +
                        ",抵扣金额" + YHHelper.formatMoney(p.getTransAmount()) + "元";
            } else {
                text = ":" + YHHelper.formatMoney(p.getTransNum()) + p.getUnit();
            }
            tv_money.setText(text);
            //左右加入主线性布局
            linearLayout.addView(tv_title);
            linearLayout.addView(tv_money);
            //把主线性布局加入到明细布局中
            ll_detail_item.addView(linearLayout);
        }
    }
}

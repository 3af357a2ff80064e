/*
 * Shows a ground promoter's verification code as text and as a QR image, and lists the merchants
 * under that promoter. The code, institution name and merchant list all arrive as Intent extras.
 * Tapping a merchant calls getMerInfo, which fetches that merchant's detail from IGroundService.
 * When the response head reports success, it opens MerInfoActivity with the merchant id and the
 * detail in a Bundle. The same merInfoList backs both the adapter and the click handler, so a
 * clicked position indexes straight into it.
 */
package com.ly.ui.wode.ditui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.groundpromotion.GroundMerRequest;
import com.ly.http.response.groundpromotion.GroundDetailResponse;
import com.ly.http.response.groundpromotion.GroundMerResponse;
import com.ly.http.service.IGroundService;
import com.ly.ui.R;
import com.ly.ui.adapter.DiTuiMerAdapter;
import com.ly.utils.HttpUtil;
import com.ly.utils.QRCodeUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 地推人员下商户列表
 */

public class DiTuiMerActivity extends BaseActivity implements DiTuiMerAdapter.clickListener{
    private ImageView iv_ditui_code;
    private RecyclerView rv_ditui_mer;
    private DiTuiMerAdapter adapter;
    private TextView tv_ditui_tobe;
    private TextView tv_ditui_no;
    private LinearLayout ll_ditui_mer;
    private String verCd;
    private String instName;
    private TextView tv_ditui_code;
    /**
     * Held as a field because onClickListener maps adapter positions back to entries; it may be
     * null if the caller did not supply the extra.
     */
    private List<GroundDetailResponse.PushMerInfoBean> merInfoList;
    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_di_tui_mer);
        verCd = getIntent().getStringExtra("verCd");
        instName = getIntent().getStringExtra("instName");
        // The caller must put this extra as a serializable ArrayList of PushMerInfoBean, or the
        // cast fails.
        merInfoList = (ArrayList<GroundDetailResponse.PushMerInfoBean>) getIntent().getSerializableExtra("merInfoList");
        initView();
    }

    private void initView() {
        iv_ditui_code = (ImageView) findViewById(R.id.iv_ditui_code);
        rv_ditui_mer = (RecyclerView) findViewById(R.id.rv_ditui_mer);
        tv_ditui_tobe = (TextView) findViewById(R.id.tv_ditui_tobe);
        tv_ditui_no = (TextView) findViewById(R.id.tv_ditui_no);
        ll_ditui_mer = (LinearLayout) findViewById(R.id.ll_ditui_mer);
        tv_ditui_code = (TextView) findViewById(R.id.tv_ditui_code);
        tv_ditui_tobe.setText("您已是"+instName+"的地推人员");
        tv_ditui_code.setText(verCd);
        // Must run after iv_ditui_code is looked up above, since genQRCode writes the bitmap into
        // it.
        genQRCode(verCd);
        ImageView back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The activity passes itself as the adapter's second argument and also registers itself
        // below as the item click listener, which routes taps to onClickListener.
        adapter = new DiTuiMerAdapter(merInfoList,this);
        adapter.setOnItemClickListener(this);
        rv_ditui_mer.setAdapter(adapter);
        rv_ditui_mer.setLayoutManager(layoutManager);
        rv_ditui_mer.setHasFixedSize(true);
        rv_ditui_mer.setItemAnimator(new DefaultItemAnimator());

        // A null or empty list hides the merchant list container and shows the tv_ditui_no view
        // instead; one or more entries does the reverse.
        if (merInfoList != null && merInfoList.size() > 0){
            ll_ditui_mer.setVisibility(View.VISIBLE);
            tv_ditui_no.setVisibility(View.GONE);
        }else{
            ll_ditui_mer.setVisibility(View.GONE);
            tv_ditui_no.setVisibility(View.VISIBLE);
        }

    }

    private void genQRCode(String verCd) {
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qrcode_logo);// 产生logo
        // Encodes verCd into a 500 by 500 pixel QR bitmap, passing the qrcode_logo drawable to
        // createQRImage along with it.
        Bitmap qrCodeBitmap = QRCodeUtil.createQRImage(verCd, 500, 500, logoBitmap);

        iv_ditui_code.setImageBitmap(qrCodeBitmap);

    }

    @Override
    public void onClickListener(View view, int pos) {
        // pos is the adapter position. It matches the index in merInfoList because the adapter was
        // built from this same list.
        GroundDetailResponse.PushMerInfoBean pushMerInfoBean = merInfoList.get(pos);
        String merId = pushMerInfoBean.getMerId();
        getMerInfo(merId);

    }

    /**
     * merId is final so the anonymous callback can capture it and forward it to MerInfoActivity.
     */
    private void getMerInfo(final String merId) {
        showProgressDialog();
        GroundMerRequest merRequest = new GroundMerRequest();
        merRequest.setMerId(merId);
        Call<GroundMerResponse> merCall = HttpUtil.getManageService(IGroundService.class).getGroundMer(merRequest);

        merCall.enqueue(new HttpCommonCallback<GroundMerResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<GroundMerResponse> call, GroundMerResponse respBody) {
                closeProgressDialog();
                // The detail screen opens only when the head reports success; any other head
                // leaves the user on this list.
                if (respBody.getHead().isSuccessful()) {
                    GroundMerResponse.MyDetail myDetail = respBody.getMessage().getMyDetail();
                    Bundle merBundle = new Bundle();
                    // The keys "merId" and "myDetail" must match what MerInfoActivity reads from
                    // its extras.
                    merBundle.putString("merId",merId);
                    merBundle.putSerializable("myDetail",myDetail);
                    openActivity(MerInfoActivity.class,merBundle);
                }

            }
        });
    }
}

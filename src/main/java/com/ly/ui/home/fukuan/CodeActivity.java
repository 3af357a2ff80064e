/*
 * Scans a merchant payment QR code and, once the server confirms the merchant, hands over to
 * PayForMerActivity. The ZXingView reports each decode to onScanQRCodeSuccess, which passes
 * non-empty text to AnalysisCode. That method splits the text into a merchant id and an optional
 * user id and calls DoSweepPayDetail. The server reply fills a Bundle with the merchant name,
 * default card and card list before this screen finishes. The camera starts in onStart and stops
 * in onStop, and hasPermission, cleared on a camera open error, suppresses later spotting and
 * camera calls.
 */
package com.ly.ui.home.fukuan;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.bingoogolapple.qrcode.core.QRCodeView;
import com.cn.bingoogolapple.qrcode.zxing.ZXingView;
import com.ly.base.BaseActivity;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.pay.SweepPayDetailRequest;
import com.ly.http.response.pay.SweepPayDetailResponse;
import com.ly.http.service.IPayService;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;

import java.io.Serializable;

import retrofit2.Call;

/**
 * @类描述:扫一扫
 */
public class CodeActivity extends BaseActivity implements QRCodeView.Delegate {
    private ZXingView mZXingView;
    public TextView tv_code_info;
    /**
     * Main-thread handler used to delay the first scan by one second after the camera starts.
     */
    private Handler handler = new Handler();
    private String userId;
    /**
     * Starts true and becomes false only in onScanQRCodeOpenCameraError; after that, onStart,
     * onStop and onDestroy skip their scanner calls.
     */
    private boolean hasPermission = true;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_code);
        mZXingView = (ZXingView)findViewById(R.id.zxingview);
        mZXingView.setDelegate(this);

        LinearLayout ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        tv_code_info = (TextView)findViewById(R.id.tv_code_info);
        setInfoText();
    }


    public  void  setInfoText(){

    }



    @Override
    public void onScanQRCodeSuccess(String result) {
        // On an empty result the scanner restarts after 1000 ms so the user can try again.
        if(!TextUtils.isEmpty(result)){
            AnalysisCode(result);

        }else{
            mZXingView.startSpotDelay(1000);
            displayToast("二维码无效");
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        hasPermission = false;
        displayToast("打开相机出错");
    }

    public void AnalysisCode(String scanResult) {
        // Splitting on "&" drops trailing empty parts, so "M1&" yields one part and is treated
        // like "M1", while "M1&U2" gives merId "M1" and userId "U2"; three or more parts are
        // rejected.
        String[] codes = scanResult.split("&");
        // Reset so that a merchant-only code never carries over the user id from an earlier scan.
        userId = "";
        if (codes.length == 1) {
            String merId = codes[0];
            DoSweepPayDetail(merId);

        } else if (codes.length == 2) {
            String merId = codes[0];
            userId = codes[1];
            DoSweepPayDetail(merId);

        }else{
            mZXingView.startSpotDelay(1000);
            displayToast("请扫描商户的收款二维码");
        }

    }


    private void DoSweepPayDetail(String merId) {
        SweepPayDetailRequest request=new SweepPayDetailRequest();
        request.setMerId(merId);
        showProgressDialog();
        Call<SweepPayDetailResponse> call = HttpUtil.getManageService(IPayService.class).getSweepPayDetail(request);
        call.enqueue(new HttpCommonCallback<SweepPayDetailResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<SweepPayDetailResponse> call, SweepPayDetailResponse respBody) {
                closeProgressDialog();
                // When the head is not successful nothing more happens here, and the user stays on
                // this screen.
                if(respBody.getHead().isSuccessful()){
                    Bundle bundle = new Bundle();
                    bundle.putString("merId", merId);
                    bundle.putString("userId", userId);
                    bundle.putString("merName", respBody.getMessage().getMerName());
                    SweepPayDetailResponse.DefaultCard defaultCard=respBody.getMessage().getDefaultCard();
                    bundle.putString("defaultCardId", defaultCard.getCardId());
                    bundle.putString("cardBrandName",defaultCard.getCardBrandName());
                    bundle.putSerializable("cardList", (Serializable) respBody.getMessage().getCardList());
                    openActivity(PayForMerActivity.class, bundle);
                    // Finishing after opening the next screen keeps the scanner out of the back
                    // stack.
                    finishActivity();
                }

            }



            @Override
            protected void doFailResponse(Call<SweepPayDetailResponse> call, SweepPayDetailResponse resp) {
                super.doFailResponse(call, resp);
                closeProgressDialog();
                displayToast(resp.getHead().getRetInfo());
            }
        });


    }


    @Override
    protected void onStart() {
        super.onStart();
        mZXingView.startCamera();
        // The first scan starts one second after the camera, and only if no camera error has been
        // reported by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(hasPermission) {
                    mZXingView.startSpot();
                }
            }
        },1000);



    }

    @Override
    protected void onStop() {
        if(hasPermission) {
            mZXingView.stopCamera();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if(hasPermission) {
            mZXingView.onDestroy();
        }
        super.onDestroy();
    }
}

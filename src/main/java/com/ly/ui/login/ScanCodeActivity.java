/*
 * Shows a ZXingView camera scanner with a caption taken from the "info" extra. A non-empty result
 * is sent back to the caller under "code" with RESULT_OK. The camera starts in onStart and
 * recognition begins one second later through the handler. A camera-open error clears
 * hasPermission, which then skips recognition start and camera release in onStop and onDestroy.
 */
package com.ly.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.bingoogolapple.qrcode.core.QRCodeView;
import com.cn.bingoogolapple.qrcode.zxing.ZXingView;
import com.ly.base.BaseActivity;
import com.ly.ui.R;

public class ScanCodeActivity extends BaseActivity implements QRCodeView.Delegate {
    // 延时开始识别
    private Handler handler = new Handler();
    private ZXingView mZXingView;
    /**
     * Starts true and becomes false only in onScanQRCodeOpenCameraError.
     */
    private boolean hasPermission = true;
    private TextView tv_code_info;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_code);
        Bundle bundle = getIntent().getExtras();
        mZXingView = (ZXingView) findViewById(R.id.zxingview);
        mZXingView.setDelegate(this);
        tv_code_info = (TextView) findViewById(R.id.tv_code_info);
        tv_code_info.setText(bundle.getString("info"));
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        if (!TextUtils.isEmpty(result)) {
            // The launching intent is reused as the result, so it still carries the "info" extra
            // next to "code".
            Intent intent = getIntent();
            intent.putExtra("code", result);
            setResult(RESULT_OK, intent);
            finishActivity();
        } else {
            // An empty result restarts recognition after a one-second delay instead of closing, so
            // the user can try again.
            mZXingView.startSpotDelay(1000);
            displayToast("二维码无效");
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        hasPermission = false;
        displayToast("打开相机出错");
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别

        // Recognition starts one second after the preview opens, and only if no camera error has
        // been reported by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasPermission) {
                    mZXingView.startSpot(); // 开始识别
                }
            }
        }, 1000);
    }

    @Override
    protected void onStop() {
        if (hasPermission) {
            mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (hasPermission) {
            mZXingView.onDestroy(); // 销毁二维码扫描控件
        }
        super.onDestroy();
    }
}

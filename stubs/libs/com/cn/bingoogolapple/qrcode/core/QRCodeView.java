// Stand-in for the QR scanner view (com.cn.bingoogolapple.qrcode.core.QRCodeView): no camera; a test hands it a scanned text.
package com.cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Delegate delegate;
    private boolean cameraOn;
    private boolean spotting;

    private final Runnable spot = new Runnable() {
        @Override
        public void run() {
            startSpot();
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Only raises a flag; the library's view opens the camera and reports failure through
     * onScanQRCodeOpenCameraError, which this stub never calls.
     */
    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        handler.removeCallbacks(spot);
        spotting = false;
        cameraOn = false;
    }

    public void startSpot() {
        if (cameraOn) {
            spotting = true;
        }
    }

    public void startSpotDelay(int ms) {
        handler.postDelayed(spot, ms);
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    // test hook: the camera "sees" a code; delivered only while spotting, which then stops until startSpot
    public boolean scan(String text) {
        if (!spotting || delegate == null) {
            return false;
        }
        spotting = false;
        delegate.onScanQRCodeSuccess(text);
        return true;
    }
}

package com.ly.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that host fragments (tab hosts).
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    protected static String TAG = "flashpay";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;

    public abstract void initViewOnCreate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initViewOnCreate();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    public void showProgressDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || (progressDialog != null && progressDialog.isShowing())) {
                    return;
                }
                progressDialog = new ProgressDialog(BaseFragmentActivity.this);
                progressDialog.setMessage("请稍候...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }

    public void closeProgressDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
            }
        });
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    public void openActivity(final Class<?> cls) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(BaseFragmentActivity.this, cls));
            }
        });
    }

    public void finishAll() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                AppManager.getInstance().finishAllActivity();
                finish();
            }
        });
    }

    public void killAllActivity() {
        AppManager.getInstance().finishAllActivity();
        finish();
    }
}

/*
 * Base for screens that host fragments. It registers with AppManager before initViewOnCreate, and
 * on destroy it closes its progress dialog and then leaves the registry. Its helpers post UI work
 * to the main thread through ScreenUi. Unlike BaseActivity it has no network receiver, and
 * initViewOnCreate takes no bundle.
 */
package com.ly.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that host fragments (tab hosts).
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * Static and not final, so an assignment in any subclass changes the tag for all of them.
     */
    protected static String TAG = "flashpay";

    private final ScreenUi ui = new ScreenUi();

    public abstract void initViewOnCreate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initViewOnCreate();
    }

    @Override
    protected void onDestroy() {
        ui.dismissProgress();
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    private void runOnMain(Runnable r) {
        ui.runOnMain(r);
    }

    public void showProgressDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ui.showProgress(BaseFragmentActivity.this);
            }
        });
    }

    public void closeProgressDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ui.dismissProgress();
            }
        });
    }

    public void openActivity(final Class<?> cls) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Starts the screen with no extras.
                startActivity(new Intent(BaseFragmentActivity.this, cls));
            }
        });
    }

    public void finishAll() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Finishes all registered screens, then this one in case it is not registered.
                AppManager.getInstance().finishAllActivity();
                finish();
            }
        });
    }

    /**
     * Does the same as finishAll but on the calling thread and immediately, without going through
     * runOnMain.
     */
    public void killAllActivity() {
        AppManager.getInstance().finishAllActivity();
        finish();
    }
}

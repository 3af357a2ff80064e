/*
 * Shared by the base screens, each with its own instance holding a main-looper handler and at most
 * one progress dialog. Both dialog methods must run on the main thread; the base screens call them
 * inside runOnMain, except during destroy.
 */
package com.ly.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * What the base screens share: running UI work on the main thread, and one modal progress dialog.
 */
class ScreenUi {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;

    void runOnMain(Runnable r) {
        // On the main thread the work runs at once and keeps call order; on any other thread it is
        // posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /** On the main thread: shows the dialog over the activity unless it is gone or one is showing. */
    void showProgress(Activity activity) {
        // Does nothing for a missing or finishing activity. A second call while a dialog is
        // showing keeps a single dialog.
        if (activity == null || activity.isFinishing() || (progressDialog != null && progressDialog.isShowing())) {
            return;
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("请稍候...");
        // Not cancelable, so only dismissProgress closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /** On the main thread: closes the dialog if one is showing. */
    void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared even when the dialog is already hidden, so the next showProgress creates a
            // fresh one.
            progressDialog = null;
        }
    }
}

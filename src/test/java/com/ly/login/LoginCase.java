/*
 * Base for the login-area tests, adding waits on top of AppTestCase's launch and polling helpers.
 * One wait makes the login screen ready once device registration is done, and one waits for a
 * dialog holding a given view; the rest read text from dialog views.
 */
package com.ly.login;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ly.AppTestCase;
import com.ly.base.HttpAccessConstant;
import com.ly.ui.R;
import com.ly.ui.login.LoginActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Helpers of the login-area tests. */
abstract class LoginCase extends AppTestCase {

    /** The login screen once device registration has handed out the keys. */
    protected LoginActivity loginScreen() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        waitFor("device registration", new Callable<Boolean>() {
            public Boolean call() {
                // Registration is taken as finished once the common ckeys string is non-null.
                return HttpAccessConstant.GetCommonCkeysString() != null;
            }
        });
        return login;
    }

    /** Waits until the latest dialog shows and holds this view, and returns it. */
    protected static Dialog waitForDialog(final int viewId) {
        waitFor("a dialog", new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(viewId) != null;
            }
        });
        // The latest dialog is read again after the wait, so a dialog shown in between would be
        // returned instead.
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Dialog d, int id) {
        // Expects the view to be a TextView; any other view type throws ClassCastException.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    protected static String dialogMessage(Dialog d) {
        return text(d, R.id.tv_dialog_message);
    }
}

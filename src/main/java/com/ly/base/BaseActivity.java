/*
 * Base screen for the app's activities. onCreate registers the screen with AppManager, runs the
 * subclass's initViewOnCreate, then listens for connectivity broadcasts and passes NetWorkUtil's
 * state to onNetChange; onDestroy undoes these steps in reverse order. The toast, dialog,
 * navigation and finish helpers wrap their work in a Runnable handed to the shared ScreenUi, which
 * also manages the progress dialog. getString(String) reads the starting intent's extras, and
 * callIntent chooses between dialing and calling based on the permission.
 */
package com.ly.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ly.ui.R;
import com.ly.ui.zhanhui.NetEvevt;
import com.ly.utils.NetWorkUtil;

/**
 * Base of the app's screens. The UI helpers may be called from any thread.
 */
public abstract class BaseActivity extends FragmentActivity implements NetEvevt {

    /**
     * Shared by runOnMain for dispatch and by showProgressDialog, closeProgressDialog and
     * onDestroy for the progress dialog.
     */
    private final ScreenUi ui = new ScreenUi();
    /**
     * Set in onCreate and cleared in onDestroy. The null check there stops a second onDestroy from
     * unregistering twice, which Context.unregisterReceiver rejects with IllegalArgumentException.
     */
    private BroadcastReceiver netReceiver;

    public abstract void initViewOnCreate(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initViewOnCreate(savedInstanceState);
        netReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each connectivity broadcast becomes NetWorkUtil's network state, passed to this
                // screen's onNetChange override.
                onNetChange(NetWorkUtil.getNetWorkState(context));
            }
        };
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
            netReceiver = null;
        }
        // Closes any progress dialog still showing before the window goes away, so it is not left
        // attached to a destroyed activity.
        ui.dismissProgress();
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * The default ignores network changes; subclasses override it to react.
     */
    @Override
    public void onNetChange(int netType) {
    }

    private void runOnMain(Runnable r) {
        ui.runOnMain(r);
    }

    public void displayToast(final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The int argument resolves to Context.getString(int), the resource lookup, not the
     * getString(String) extras overload below.
     */
    public void displayToast(int resId) {
        displayToast(getString(resId));
    }

    public void showProgressDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ui.showProgress(BaseActivity.this);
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

    /**
     * The dialog's one button only dismisses it, and its label comes from R.string.btn_confirm.
     */
    public void showDialog(final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(BaseActivity.this)
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    /**
     * A null bundle starts the screen with no extras.
     */
    public void openActivity(final Class<?> cls, final Bundle bundle) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(BaseActivity.this, cls);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                startActivity(intent);
            }
        });
    }

    public void finishActivity() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Asks AppManager to finish its tracked activities, then finishes this one, all inside the
     * same Runnable.
     */
    public void finishAll() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                AppManager.getInstance().finishAllActivity();
                finish();
            }
        });
    }

    /**
     * String extra of the starting intent, null when absent.
     */
    public String getString(String key) {
        // Reads the extras of the intent that started this screen. It also returns null when the
        // key is missing or holds a value that is not a String.
        Bundle extras = getIntent().getExtras();
        return extras == null ? null : extras.getString(key);
    }

    /**
     * A call to this number: ACTION_CALL dials directly, which needs the call-phone permission to
     * be granted; without it the dialer opens with the number.
     */
    public Intent callIntent(String tel) {
        // Example: tel "4000000001" gives data "tel:4000000001", with ACTION_DIAL when CALL_PHONE
        // is denied and ACTION_CALL when it is granted. The number is appended as given, with no
        // formatting.
        String action = checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
        return new Intent(action, Uri.parse("tel:" + tel));
    }

    public void hideOrShowSoftInput(boolean show, View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without the input method service or a target view there is nothing to show or hide, so
        // the call does nothing.
        if (imm == null || view == null) {
            return;
        }
        if (show) {
            // The view takes focus first because showSoftInput acts on the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding goes through the view's window token and passes no flags.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

/*
 * Base for fragments. onCreateView keeps the inflater and delegates view building to
 * initViewOnCreate. The UI helpers go through ScreenUi as in BaseActivity: they run at once on the
 * main thread and are posted from any other thread. Posted work may run after the fragment is
 * detached, so each helper checks getActivity() when it runs and does nothing if it is null. The
 * progress dialog closes together with the view.
 */
package com.ly.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base of the app's fragments. The UI helpers may be called from any thread.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set on every onCreateView, so subclasses can inflate further views later.
     */
    protected LayoutInflater inflater;

    private final ScreenUi ui = new ScreenUi();

    public abstract View initViewOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        return initViewOnCreate(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Closes the dialog together with the view so it does not outlive the fragment's screen.
        ui.dismissProgress();
        super.onDestroyView();
    }

    private void runOnMain(Runnable r) {
        ui.runOnMain(r);
    }

    public void displayToast(final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached between posting and running; in that case
                // the toast is dropped.
                Activity activity = getActivity();
                if (activity != null) {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The resource id is resolved inside the Runnable, so no activity is needed at call time.
     */
    public void displayToast(final int resId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity != null) {
                    Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void showProgressDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A null activity is handled by showProgress, which then shows nothing.
                ui.showProgress(getActivity());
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

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(final Class<?> cls, final Bundle bundle) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                // Without an activity there is no context for the intent, and
                // Fragment.startActivity would throw while the fragment is detached, so navigation
                // is skipped.
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent(activity, cls);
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
                Activity activity = getActivity();
                if (activity != null) {
                    // Finishes the host activity, not only this fragment.
                    activity.finish();
                }
            }
        });
    }
}

/*
 * Base Retrofit callback that sorts each reply into success, server-reported failure or transport
 * failure and gives user feedback through whichever host screen it was built with. onResponse
 * turns a missing body into a failure, broadcasts a logout intent when the head reports an invalid
 * token, then calls the abstract doSuccessResponse or doFailResponse according to the head.
 * Failures close the host's progress dialog and show a toast. Each constructor sets one of three
 * host fields; the no-argument form leaves all null, so toasts, dialog closing and the logout
 * broadcast are all skipped.
 */
package com.ly.http.callback;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ly.base.BaseActivity;
import com.ly.base.BaseFragment;
import com.ly.base.BaseFragmentActivity;
import com.ly.base.BaseHttpResponse;
import com.ly.ui.R;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @param <T>
 * @Name：com.ly.http.callback.HttpCommonCallback
 * @Describe : 请求返回状态的适配器
 */
public abstract class HttpCommonCallback<T extends BaseHttpResponse> implements Callback<T> {
    private BaseActivity activity;
    private BaseFragment fragment;
    private BaseFragmentActivity fragmentactivity;

    /**
     * Only one host is set per instance; the other two fields stay null and every helper below
     * checks each for null.
     */
    public HttpCommonCallback(BaseActivity context) {
        this.activity = context;
    }

    public HttpCommonCallback(BaseFragment context) {
        this.fragment = context;
    }

    public HttpCommonCallback(BaseFragmentActivity context) {
        this.fragmentactivity = context;
    }

    public HttpCommonCallback() {
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        closeProgressDialog();
        doFailure(call, t);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> resp) {
        // A response with no body, such as a non-2xx reply, is passed to the failure handling.
        T respBody = resp.body();
        if (respBody == null) {
            onFailure(call, new Exception("HTTP " + resp.code()));
            return;
        }
        // StringUtils.equals is null-safe, so a missing return code just skips this block; after
        // the broadcast, processing still continues to the success check below.
        if (StringUtils.equals(respBody.getHead().getRetCode(), "token_invalid")) {
            Bundle bundle = new Bundle();
            // The bundle is empty, so the intent carries only its action; it goes through the
            // application context so it does not depend on the screen staying open.
            Intent smintent = new Intent("com.ly.service.LOGOUT.RECEIVER");
            smintent.putExtras(bundle);
            if (this.activity != null) {
                this.activity.getApplicationContext().sendBroadcast(smintent);
            }
            if (this.fragment != null && fragment.isAdded()) {
                this.fragment.getActivity().getApplicationContext().sendBroadcast(smintent);
            }
            if (this.fragmentactivity != null) {
                this.fragmentactivity.getApplicationContext().sendBroadcast(smintent);
            }

        }
        // The head's own success flag, not the HTTP status, picks the branch; a 200 reply with a
        // failing head goes to doFailResponse.
        if (respBody.getHead().isSuccessful()) {
            doSuccessResponse(call, resp.body());
        } else {
            doFailResponse(call, resp.body());
        }
    }

    protected void doPostResponse(Call<T> call, T respBody) {

    }

    /**
     * Shows the server's return info as a toast only when the host is a BaseActivity; fragment
     * hosts get no message here, though the dialog is still closed for every host.
     */
    protected void doFailResponse(Call<T> call, T resp) {

        if (this.activity != null) {
            Toast.makeText(this.activity, resp.getHead().getRetInfo(), Toast.LENGTH_SHORT).show();
        }
        closeProgressDialog();
    }

    /**
     * Default transport-failure handling shows the fixed connection-failure string; subclasses may
     * override it, and the dialog is already closed by onFailure.
     */
    protected void doFailure(Call<T> call, Throwable t) {
        displayString(R.string.msg_connect_fail);
    }

    /**
     * Toasts the text on every host that is set; a fragment is skipped unless it is attached,
     * since only then does it have an activity to show the toast on.
     */
    protected void displayString(String msg) {
        if (this.activity != null) {
            Toast.makeText(this.activity, msg, Toast.LENGTH_SHORT).show();
        }
        if (this.fragment != null && fragment.isAdded()) {
            Toast.makeText(this.fragment.getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
        if (this.fragmentactivity != null) {
            Toast.makeText(this.fragmentactivity, msg, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Resolves the resource id through the host's own getString before showing it, with the same
     * attached check for fragments.
     */
    protected void displayString(int msg_id) {
        if (this.activity != null) {
            Toast.makeText(this.activity, this.activity.getString(msg_id), Toast.LENGTH_SHORT).show();
        }
        if (this.fragment != null && fragment.isAdded()) {
            Toast.makeText(this.fragment.getActivity(), this.fragment.getString(msg_id), Toast.LENGTH_SHORT).show();
        }
        if (this.fragmentactivity != null) {
            Toast.makeText(this.fragmentactivity, this.fragmentactivity.getString(msg_id), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Subclasses supply the success handling; this base does not close the progress dialog on this
     * path.
     */
    protected abstract void doSuccessResponse(Call<T> call, T resp);

    /**
     * Closes the dialog on whichever host is set; a fragment not attached to its activity is
     * skipped.
     */
    private void closeProgressDialog() {
        if (activity != null) {
            this.activity.closeProgressDialog();
        }
        if (this.fragment != null && fragment.isAdded()) {
            this.fragment.closeProgressDialog();
        }
        if (this.fragmentactivity != null) {
            this.fragmentactivity.closeProgressDialog();
        }
    }
}

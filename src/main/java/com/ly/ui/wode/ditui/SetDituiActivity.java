/*
 * Lets the user enter a code to become a ground promoter. The confirm button is enabled only while
 * the input is non-empty, and a text watcher re-checks this after every edit. Confirming sends the
 * code in a GroundAddRequest through IGroundService.doGroundProAdd. On a success callback, the
 * cached LoginInfo's staff status is set to "1" and written back to BaseApplication, and the
 * screen closes.
 */
package com.ly.ui.wode.ditui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.base.BaseHttpResponse;
import com.ly.base.LoginInfo;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.groundpromotion.GroundAddRequest;
import com.ly.http.service.IGroundService;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;

import retrofit2.Call;

public class SetDituiActivity extends BaseActivity {

    private Button btn_ditui_confirm;
    private EditText et_ditui_add_code;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_set_ditui);
        initView();
    }

    private void initView() {
        et_ditui_add_code = (EditText) findViewById(R.id.et_ditui_add_code);
        btn_ditui_confirm = (Button) findViewById(R.id.btn_ditui_confirm);
        btn_ditui_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGroundAdd();
            }
        });

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        // Only afterTextChanged does any work. Clearing the field disables confirm again, so
        // doGroundAdd is reached through the button only while the field holds text.
        et_ditui_add_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the EditText directly rather than the Editable argument; both hold the
                // same content at this point.
                String string = et_ditui_add_code.getText().toString();
                if (!TextUtils.isEmpty(string)){
                    btn_ditui_confirm.setEnabled(true);
                }else{
                    btn_ditui_confirm.setEnabled(false);
                }
            }
        });
    }

    /**
     * The code is sent exactly as typed, without trimming, so surrounding spaces are included.
     */
    private void doGroundAdd() {
        String code = et_ditui_add_code.getText().toString();
        GroundAddRequest addRequest = new GroundAddRequest();
        addRequest.setCode(code);
        // The dialog is shown before the call is queued, and this code closes it only in the
        // success callback.
        showProgressDialog();
        Call<BaseHttpResponse> call = HttpUtil.getManageService(IGroundService.class).doGroundProAdd(addRequest);
        call.enqueue(new HttpCommonCallback<BaseHttpResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse> call, BaseHttpResponse respBody) {
                closeProgressDialog();
                // Modifies the LoginInfo object returned by BaseApplication, then passes it back
                // through setLoginInfo so the stored login state carries the new staff status.
                LoginInfo loginInfo = BaseApplication.getInstance().getLoginInfo();
                loginInfo.setStaff_sta("1");
                BaseApplication.getInstance().setLoginInfo(loginInfo);
                // The screen closes right after the status update, returning to the previous
                // screen.
                finishActivity();
            }
        });
    }
}

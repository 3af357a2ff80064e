/*
 * Confirmation step of setting the payment password: it receives the first entry under the
 * "password" extra and waits for six characters to be typed again. A mismatch shows a toast,
 * clears the field and re-arms the flag, while a match sends the encrypted password to the pay
 * service. When that request succeeds, it calls the inviter-score request, and either reply to
 * that second call closes the progress dialog, finishes the open screens, opens the home screen
 * and shows the success toast.
 */
package com.ly.ui.wode.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.ly.base.BaseActivity;
import com.ly.base.BaseHttpResponse;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.pay.SetPayPwdRequest;
import com.ly.http.service.IPayService;
import com.ly.http.service.IUserService;
import com.ly.ui.R;
import com.ly.ui.login.HomeMainActivity;
import com.ly.ui.view.PasswordInputView;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

/**
 * 重新设置支付密码
 */
public class SetZhifuRePwdActivity extends BaseActivity {
    /**
     * Stops the request from being sent twice; it is cleared when six characters arrive and
     * restored by onResume or doSomethingOnFail.
     */
    private boolean flag = true;
    private String password;
    private PasswordInputView passwordInputView;

    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_zhifu_repwd);
        // The first entry, which afterTextChanged compares against.
        password = getIntent().getExtras().getString("password");
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        passwordInputView = (PasswordInputView) findViewById(R.id.passwordInputView1);
        passwordInputView.addTextChangedListener(new EditChangedListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        flag = true;
        passwordInputView.requestFocus();
        hideOrShowSoftInput(true, passwordInputView);
    }

    //设置支付密码
    private void setPayPwd(String paypwd) {
        SetPayPwdRequest request = new SetPayPwdRequest();
        // Only the encrypted form of the password goes into the request.
        request.setPayPwd(YHHelper.encryptPwd(paypwd));
        Call<BaseHttpResponse> call = HttpUtil.getCommonService(IPayService.class).setPayPwd(request);
        // The dialog stays open through the inviter-score call that follows and is closed in that
        // call's callbacks.
        showProgressDialog();
        call.enqueue(new HttpCommonCallback<BaseHttpResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
                GiveInviterScore();
            }

            @Override
            protected void doFailResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
                super.doFailResponse(call, resp);
                // A server-side failure and a transport failure both clear the field and re-arm
                // the flag, so the user can retype the confirmation.
                doSomethingOnFail();
            }

            @Override
            public void onFailure(Call<BaseHttpResponse> call, Throwable t) {
                super.onFailure(call, t);
                doSomethingOnFail();
            }
        });
    }

    //做一些操作是密码正确再请求,失败的时候.
    private void doSomethingOnFail() {
        passwordInputView.setText("");
        flag = true;
    }

    // 推荐人加积分
    private void GiveInviterScore() {
        Call<BaseHttpResponse> call = HttpUtil.getManageService(IUserService.class).giveInviterScore();
        call.enqueue(new HttpCommonCallback<BaseHttpResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse> call, BaseHttpResponse respBody) {

                closeProgressDialog();

                finishAll();
                openActivity(HomeMainActivity.class);
                displayToast(R.string.msg_paypwd_setting_success);
            }

            @Override
            protected void doFailResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
                // A failed score reply takes the same path as success, because the password
                // request itself has already succeeded by this point.
                closeProgressDialog();

                finishAll();
                openActivity(HomeMainActivity.class);
                displayToast(R.string.msg_paypwd_setting_success);
            }
        });
    }

    class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private final int charMaxNum = 6;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (flag && temp.length() == charMaxNum) {
                flag = false;
                String repwd = passwordInputView.getText().toString();
                // StringUtils.equals is null-safe, so a missing first entry simply counts as a
                // mismatch.
                if (!StringUtils.equals(password, repwd)) {
                    displayToast(R.string.valid_pwd_repwd_notecq);
                    doSomethingOnFail();
                } else {
                    // The first entry is sent; at this point it equals the retyped one.
                    setPayPwd(password);
                }
            }
        }
    }

}

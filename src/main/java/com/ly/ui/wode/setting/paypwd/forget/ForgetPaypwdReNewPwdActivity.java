/*
 * Confirms the new payment password and submits the reset. When six digits are entered, they are
 * compared with new_password from the previous screen. A mismatch shows a toast and allows another
 * try. A match picks the request by checked: "1" sends resetPayPwdMore with userValidToken and
 * smsPassToken, "0" sends resetPayPwd with userValidToken only. Both requests encrypt the password
 * with YHHelper.encryptPwd. Success shows a toast and finishes; failure clears the field and
 * re-enables input.
 */
package com.ly.ui.wode.setting.paypwd.forget;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.ly.base.BaseActivity;
import com.ly.base.BaseHttpResponse;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.pay.ResetPayPwdRequest;
import com.ly.http.request.user.UpdatePayPwdMoreRequest;
import com.ly.http.service.IPayService;
import com.ly.ui.R;
import com.ly.ui.view.PasswordInputView;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

/**
 * 重置支付密码--忘记密码--重新确认密码
 */
public class ForgetPaypwdReNewPwdActivity extends BaseActivity {

    //密码输入框
    private PasswordInputView passwordInputView;
    //true:可以处理输入的密码
    private boolean flag = true;

    private String checked;    // "1":已通过短信校验  "0":不需要短信校验
    private String newpwd;    //  新的密码
    /**
     * Sent as resetPwdToken in both reset requests.
     */
    private String userValidToken;

    /**
     * Only used by resetPayPwdMore, the checked="1" path.
     */
    private String smsPassToken;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forget_paypwd_renewpwd);
        newpwd = getIntent().getExtras().getString("new_password");
        checked = getIntent().getExtras().getString("checked");
        userValidToken = getIntent().getExtras().getString("userValidToken");
        smsPassToken = getIntent().getExtras().getString("smsPassToken");

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPaypwdReNewPwdActivity.this.finishActivity();
            }
        });

        passwordInputView = (PasswordInputView) findViewById(R.id.passwordInputView1);
        passwordInputView.addTextChangedListener(new EditChangedListener());

    }

    @Override
    protected void onResume() {
        super.onResume();
        flag = true;
        //获得焦点
        passwordInputView.requestFocus();
        //显示软键盘
        hideOrShowSoftInput(true, passwordInputView);
    }

    class EditChangedListener implements TextWatcher {
        private CharSequence temp;//监听前的文本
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
            //flag为true且已输入6位密码时校验两次密码并提交
            if (flag && temp.length() == 6) { //temp 是用来接收键盘上的密码数据
                // flag is cleared before the comparison. A mismatch sets it back at once, while a
                // match leaves it false until the request succeeds and the screen finishes, or
                // doSomethingOnFail restores it.
                flag = false;
                String renewpwd = passwordInputView.getText().toString();
                // StringUtils.equals compares the stored first entry with this one. For example,
                // "123456" against "123457" shows the mismatch toast.
                if( !StringUtils.equals(newpwd, renewpwd)) {
                    displayToast(R.string.valid_pwd_repwd_notecq);
                    flag = true;
                } else {
                    // Any checked value other than "1" or "0" sends no request and leaves flag
                    // false.
                    if(checked.equals("1")) {
                        resetPayPwdMore();
                    } else if(checked.equals("0")) {
                        resetPayPwd();
                    }
                }
            }
        }
    }

    /**
     * 重置支付密码,不需要校验短信
     */
    private void resetPayPwd() {
        ResetPayPwdRequest request = new ResetPayPwdRequest();
        // The password is encrypted here at request time; everywhere earlier it is carried as the
        // raw six digits.
        request.setNewPayPwd(YHHelper.encryptPwd(newpwd));  //新密码设置给了request
        request.setResetPwdToken(userValidToken);

        Call<BaseHttpResponse> call = HttpUtil.getCommonService(IPayService.class).resetPayPwd(request);
        showProgressDialog();
        call.enqueue(new HttpCommonCallback<BaseHttpResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse> call, BaseHttpResponse respBody) {
                displayToast(getResources().getString(R.string.msg_reset_paypwd_success));
                // The screen is finished after the success toast, ending the flow.
                finishActivity();
                closeProgressDialog();
            }

            @Override
            protected void doFailResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
                // The base failure handling runs first, then the field is cleared so the user can
                // type six digits again.
                super.doFailResponse(call, resp);
                doSomethingOnFail();
            }

            @Override
            public void onFailure(Call<BaseHttpResponse> call, Throwable t) {
                super.onFailure(call, t);
                // Network-level failures get the same reset as server failures.
                doSomethingOnFail();
            }
        });
    }

    /**
     * 重置支付密码,需要校验通过短信后的验证令牌
     */
    private void resetPayPwdMore() {
        UpdatePayPwdMoreRequest request = new UpdatePayPwdMoreRequest();
        // Same encryption and token as resetPayPwd, plus smsPassToken from the code-check screen.
        request.setNewPayPwd(YHHelper.encryptPwd(newpwd));  //新密码设置给了request
        request.setResetPwdToken(userValidToken);
        request.setSmsPassToken(smsPassToken);

        showProgressDialog();

        Call<BaseHttpResponse> call = HttpUtil.getCommonService(IPayService.class).resetPayPwdMore(request);
        call.enqueue(new HttpCommonCallback<BaseHttpResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse> call, BaseHttpResponse response) {
                displayToast(getResources().getString(R.string.msg_reset_paypwd_success));
                finishActivity();
                closeProgressDialog();
            }

            @Override
            protected void doFailResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
                super.doFailResponse(call, resp);
                // Same as in resetPayPwd: base handling first, then clear the field and re-enable
                // input.
                doSomethingOnFail();
            }

            @Override
            public void onFailure(Call<BaseHttpResponse> call, Throwable t) {
                super.onFailure(call, t);
                doSomethingOnFail();
            }
        });
    }

    /**
     * 当调用修改支付密码接口失败：
     * 1.清空输入框
     * 2.重新设置flag为true，让输入框可以改变值,否则无法再接收手机输入的数字
     */
    private void doSomethingOnFail() {
        // Clearing the text before flag is set to true means the next afterTextChanged sees an
        // empty field rather than the old six digits.
        passwordInputView.setText("");
        flag = true;
    }

}

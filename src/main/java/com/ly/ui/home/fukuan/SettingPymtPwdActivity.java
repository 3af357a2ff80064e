/*
 * Collects a six-digit payment password and checks it with the pay service. The pass token that
 * comes back is put into a second request that saves the pay-card setting. The auto-select status
 * and card id are read from the launching intent in initViewOnCreate. The text watcher starts the
 * chain; doConfirmAction finishes it with RESULT_OK, and doSomethingOnFail lets a failed step be
 * retried. The shared flag lets only one verification run at a time: it is cleared when six digits
 * are submitted and set again on any failure and on every resume.
 */
package com.ly.ui.home.fukuan;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.base.BaseHttpResponse;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.pay.VerifyPayPwdRequest;
import com.ly.http.request.trans.UpdatePayCardRequest;
import com.ly.http.response.pay.VerifyPayPwdResponse;
import com.ly.http.service.IPayService;
import com.ly.http.service.ITransService;
import com.ly.ui.R;
import com.ly.ui.view.PasswordInputView;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

/**
 * 验证支付密码后更新付款卡设置
 */
public class SettingPymtPwdActivity extends BaseActivity {

    private PasswordInputView passwordInputView;
    /**
     * Submission gate. It is true while a new password may be sent. It is false from the moment a
     * six-digit entry is submitted until a step fails or the screen resumes, so edits made during
     * the requests start nothing.
     */
    private boolean flag = true;
    private TextView tv_pwd_name;
    private TextView tv_pwd_money;
    private String autoSelectStatus;
    private String cardId;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fukuan_pymt_pwd);
        //获取自动选卡状态
        autoSelectStatus = getString("autoSelectStatus");
        // This card id is sent to the server only when autoSelectStatus is "0"; see
        // doConfirmAction.
        cardId = getString("cardId");
        LinearLayout ll_back = findViewById(R.id.ll_back);
        tv_pwd_name = findViewById(R.id.tv_pwd_name);
        tv_pwd_money = findViewById(R.id.tv_pwd_money);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        passwordInputView = findViewById(R.id.passwordInputView1);
        passwordInputView.addTextChangedListener(new EditChangedListener());
        tv_pwd_name.setVisibility(View.GONE);
        tv_pwd_money.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms submission and focuses the field with the keyboard shown, so returning to the
        // screen always allows a fresh entry.
        flag = true;
        passwordInputView.requestFocus();
        hideOrShowSoftInput(true, passwordInputView);
    }

    /**
     * 自带的文字改变的接口, 判断是否输入完成
     */
    class EditChangedListener implements TextWatcher {

        /**
         * Holds the sequence seen by beforeTextChanged; afterTextChanged checks the length of this
         * sequence against charMaxNum instead of reading s.
         */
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
            if (flag) {
                //当文字数量达到6时
                if (temp.length() == charMaxNum) {
                    //防止重复提交
                    flag = false;
                    final VerifyPayPwdRequest request = new VerifyPayPwdRequest();
                    // The entry goes through YHHelper.encryptPwd before it is put into the
                    // request.
                    request.setPayPwd(YHHelper.encryptPwd(temp.toString()));
                    showProgressDialog();
                    Call<VerifyPayPwdResponse> call = HttpUtil.getCommonService(IPayService.class).validPayPwd(request);
                    call.enqueue(new HttpCommonCallback<VerifyPayPwdResponse>(SettingPymtPwdActivity.this) {
                        @Override
                        protected void doSuccessResponse(Call<VerifyPayPwdResponse> call, VerifyPayPwdResponse resp) {
                            // The pass token from a successful verification is what the update
                            // request carries. The progress dialog opened above stays up until the
                            // update succeeds.
                            String payPwdToken = resp.getMessage().getPayPwdPassToken();
                            //发送请求
                            doConfirmAction(payPwdToken);
                        }

                        @Override
                        protected void doFailResponse(Call<VerifyPayPwdResponse> call, VerifyPayPwdResponse resp) {
                            super.doFailResponse(call, resp);
                            doSomethingOnFail();
                        }

                        @Override
                        public void onFailure(Call<VerifyPayPwdResponse> call, Throwable t) {
                            super.onFailure(call, t);
                            doSomethingOnFail();
                        }
                    });
                }
            }
        }
    }

    /**
     * 发送请求
     */
    private void doConfirmAction(String payPwdToken) {
        // Second step, reached only from a successful verification. It sends the status and token.
        // On success it closes the progress dialog, shows the success message, and returns
        // RESULT_OK with the original intent before finishing.
        UpdatePayCardRequest request = new UpdatePayCardRequest();
        request.setAutoSelectStatus(autoSelectStatus);
        request.setPayPwdPassToken(payPwdToken);
        //设置自动选卡状态为"0"时，需传cardId
        if (StringUtils.equals(autoSelectStatus, "0")) {
            request.setCardId(cardId);
        }
        Call<BaseHttpResponse> call = HttpUtil.getManageService(ITransService.class).updatePayCard(request);
        call.enqueue(new HttpCommonCallback<BaseHttpResponse>(SettingPymtPwdActivity.this) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
                closeProgressDialog();
                displayToast(R.string.msg_setting_success);
                setResult(Activity.RESULT_OK, getIntent());
                finishActivity();
            }

            @Override
            protected void doFailResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
                super.doFailResponse(call, resp);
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
     * 失败做的操作
     */
    private void doSomethingOnFail() {
        // Clears the field so the user types all six digits again, then re-arms flag. Both a
        // failed verification and a failed update end here, so either way the whole two-step chain
        // restarts.
        passwordInputView.setText("");
        flag = true;
    }
}

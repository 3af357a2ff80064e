/*
 * Collects the payment password for a scan-to-pay merchant payment. The merchant name and amount
 * come from intent extras, and the password is verified once six digits are entered. The resulting
 * pass token is not used here but handed back to the caller, which must start this page for a
 * result and read "payPwdToken" on RESULT_OK. As on the transfer page, flag lets only one
 * verification run per entry, and onResume and doSomethingOnFail re-arm it.
 */
package com.ly.ui.home.fukuan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.pay.VerifyPayPwdRequest;
import com.ly.http.response.pay.VerifyPayPwdResponse;
import com.ly.http.service.IPayService;
import com.ly.ui.R;
import com.ly.ui.view.PasswordInputView;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import retrofit2.Call;

/**
 * 类描述：扫码付款支付密码页面activity_fukuan_pymt_pwd
 */
public class PayForMerPwdActivity extends BaseActivity {

    private TextView tv_pwd_name, tv_pwd_money;

    private PasswordInputView passwordInputView;

    /**
     * Cleared before verification starts, so later edits during the request are ignored.
     */
    private boolean flag = true;

    private String amount;

    private String merName;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fukuan_pymt_pwd);
        tv_pwd_name = (TextView) findViewById(R.id.tv_pwd_name);
        tv_pwd_money = (TextView) findViewById(R.id.tv_pwd_money);
        amount = getString("amount");
        merName = getString("merName");
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        passwordInputView = (PasswordInputView) findViewById(R.id.passwordInputView1);

        passwordInputView.addTextChangedListener(new EditChangedListener());
        tv_pwd_name.setText(merName + "，支付金额：");
        // Shows the amount with a yuan sign after YHHelper formatting.
        tv_pwd_money.setText("¥" + YHHelper.formatMoney(amount));
    }

    @Override
    protected void onResume() {
        super.onResume();
        flag = true;
        passwordInputView.requestFocus();
        hideOrShowSoftInput(true, passwordInputView);
    }


    private void doSomethingOnFail() {
        // Clearing the text re-enters the watcher while flag is still false, so no request is made
        // for the empty password; flag is restored afterwards.
        passwordInputView.setText("");
        flag = true;
    }

    class EditChangedListener implements TextWatcher {

        private CharSequence temp;//监听前的文本
        private final int charMaxNum = 6;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }


        @Override
        public void afterTextChanged(Editable s) {

            if (flag) {
                if (temp.length() == charMaxNum) {// 输满6位后校验支付密码
                    flag = false;
                    //校验支付密码
                    VerifyPayPwdRequest request = new VerifyPayPwdRequest();
                    // The password is taken from temp, the sequence captured in beforeTextChanged,
                    // and encrypted before sending.
                    request.setPayPwd(YHHelper.encryptPwd(temp.toString()));
                    Call<VerifyPayPwdResponse> call = HttpUtil.getCommonService(IPayService.class).validPayPwd(request);
                    showProgressDialog();
                    call.enqueue(new HttpCommonCallback<VerifyPayPwdResponse>(PayForMerPwdActivity.this) {
                        @Override
                        protected void doSuccessResponse(Call<VerifyPayPwdResponse> call, VerifyPayPwdResponse resp) {
                            closeProgressDialog();
                            // The token is returned only when the response head reports success;
                            // otherwise the dialog is closed and the page stays open.
                            if (resp.getHead().isSuccessful()) {
                                VerifyPayPwdResponse.Message message = resp.getMessage();
                                String payPwdToken = message.getPayPwdPassToken();
                                // 将校验令牌返回给调用方
                                Intent intent = getIntent();
                                intent.putExtra("payPwdToken", payPwdToken);
                                setResult(RESULT_OK, intent);
                                finishActivity();
                            }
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
}

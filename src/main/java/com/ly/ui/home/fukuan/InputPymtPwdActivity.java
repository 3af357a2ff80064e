/*
 * Confirms a transfer whose details arrive as a serialized TransferRequest in the launching
 * intent. The page shows the payee and formatted amount, waits for a six-digit payment password,
 * verifies it, then submits the transfer. A successful verification passes its token straight to
 * transfer, which sends that same request object through the manage service. The flag field is
 * shared with the text watcher so that one full entry starts only one verification. It is set back
 * to true on resume and by doSomethingOnFail, which every failure path of both calls uses.
 */
package com.ly.ui.home.fukuan;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.pay.TransferRequest;
import com.ly.http.request.pay.VerifyPayPwdRequest;
import com.ly.http.response.pay.TransferResponse;
import com.ly.http.response.pay.VerifyPayPwdResponse;
import com.ly.http.service.IPayService;
import com.ly.http.service.ITransService;
import com.ly.ui.R;
import com.ly.ui.home.zhuanzhang.ZhuanZhangRSActivity;
import com.ly.ui.view.PasswordInputView;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import retrofit2.Call;

public class InputPymtPwdActivity extends BaseActivity {

    private TextView zhuanzhang_msg;

    private PasswordInputView passwordInputView;

    /**
     * True while the page accepts a new six-digit entry; the watcher clears it before verifying,
     * so further edits during the requests start nothing.
     */
    private boolean flag = true;

    private TransferRequest request;

    private String nickName;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_zhifu_mima);

        zhuanzhang_msg = (TextView) findViewById(R.id.chongzhi_msg);

        // Requires the caller to supply a "request" extra; its payee id and amount fill the
        // message below, and the same object is later sent as the transfer body.
        request = (TransferRequest) getIntent().getExtras().getSerializable("request");
        nickName = getString("nickName");

        zhuanzhang_msg.setText(
                YHHelper.fillStringByArgs(
                        getResources().getString(R.string.msg_zhuanzhang),
                        new String[]{request.getIntoAccountUserId(),
                        YHHelper.formatMoney(request.getTransferAmount())})
        );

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
        // Re-arms the watcher whenever the page returns to the foreground, so a new entry can
        // start a verification.
        flag = true;
        passwordInputView.requestFocus();
        hideOrShowSoftInput(true, passwordInputView);
    }

    /**
     * 校验支付密码
     */
    private void validPayPwd(String payPwd) {
        //校验支付密码
        VerifyPayPwdRequest request = new VerifyPayPwdRequest();
        // The password is encrypted with YHHelper before it is put into the request.
        request.setPayPwd(YHHelper.encryptPwd(payPwd));
        Call<VerifyPayPwdResponse> call = HttpUtil.getCommonService(IPayService.class).validPayPwd(request);
        showProgressDialog();
        call.enqueue(new HttpCommonCallback<VerifyPayPwdResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<VerifyPayPwdResponse> call, VerifyPayPwdResponse resp) {
                // The pass token from verification authorizes the transfer; the progress dialog is
                // not closed here, and transfer shows it again.
                transfer(resp.getMessage().getPayPwdPassToken());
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

    /**
     * 用户转账
     */
    private void transfer(String payToken) {
        // The token is written into the intent's request object, so a retry after a failure reuses
        // that object with a fresh token.
        request.setPayPwdPassToken(payToken);
        request.setOutCardCheckData("111111");
        Call<TransferResponse> call = HttpUtil.getManageService(ITransService.class)
                .transfer(request);
        showProgressDialog();
        call.enqueue(new HttpCommonCallback<TransferResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<TransferResponse> call, TransferResponse resp) {
                closeProgressDialog();
                Bundle bundle = new Bundle();
                // The result page receives the nickname, amount and payee id, and this page
                // finishes so that back navigation skips it.
                bundle.putString("nickName", nickName);
                bundle.putString("amount", request.getTransferAmount());
                bundle.putString("otherAccount", request.getIntoAccountUserId());
                openActivity(ZhuanZhangRSActivity.class, bundle);
                finishActivity();
            }

            @Override
            protected void doFailResponse(Call<TransferResponse> call, TransferResponse resp) {
                super.doFailResponse(call, resp);
                doSomethingOnFail();
            }

            @Override
            public void onFailure(Call<TransferResponse> call, Throwable t) {
                super.onFailure(call, t);
                doSomethingOnFail();
            }
        });
    }

    private void doSomethingOnFail() {
        // Clearing the text fires the watcher again, but flag is still false at that moment, so
        // the empty input starts no request; flag is re-armed only afterwards.
        passwordInputView.setText("");
        InputPymtPwdActivity.this.flag = true;
    }

    class EditChangedListener implements TextWatcher {

        /**
         * Holds the sequence passed to beforeTextChanged; afterTextChanged compares its length
         * with charMaxNum.
         */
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
                    // The password sent for verification is read from the view, not from temp.
                    String patpwd = passwordInputView.getText().toString();
                    validPayPwd(patpwd);
                }
            }
        }

    }
}

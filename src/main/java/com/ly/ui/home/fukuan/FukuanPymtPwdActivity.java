/*
 * Collects the six-character payment password and pays for an order with it in two server calls.
 * EditChangedListener watches the PasswordInputView; when six characters are present and flag is
 * true, it clears flag and sends the encrypted password to validPayPwd. The returned pass token
 * goes to doPayment together with the order, payment token, card and terminal from the extras. A
 * successful payment saves a NotifyBean, shows a notification and opens FuKuanSuccessActivity with
 * the payment detail. A failure of either call clears the input and sets flag back to true,
 * allowing another attempt.
 */
package com.ly.ui.home.fukuan;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.bean.NotifyBean;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.pay.SoftCardPaymentRequest;
import com.ly.http.request.pay.VerifyPayPwdRequest;
import com.ly.http.response.pay.SoftCardPaymentResponse;
import com.ly.http.response.pay.VerifyPayPwdResponse;
import com.ly.http.service.IPayService;
import com.ly.ui.R;
import com.ly.ui.view.PasswordInputView;
import com.ly.utils.HttpUtil;
import com.ly.utils.NotificationUtils;
import com.ly.utils.YHHelper;

import retrofit2.Call;

/**
 * @类描述: 请输入支付密码
 */
public class FukuanPymtPwdActivity extends BaseActivity {
    private PasswordInputView passwordInputView;
    /**
     * Keeps a second request from being sent while one is pending; cleared when verification
     * starts and set again on failure or on resume.
     */
    private boolean flag = true;
    private String merName, amount, orderId, payToken, cardId, terminalNo;
    private TextView tv_pwd_money, tv_pwd_name;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fukuan_pymt_pwd);
        tv_pwd_name = (TextView) findViewById(R.id.tv_pwd_name);
        tv_pwd_money = (TextView) findViewById(R.id.tv_pwd_money);
        // These extras come from the screen that opened this one; amount is passed through
        // YHHelper.formatMoney for display.
        amount = getString("amount");
        merName = getString("merName");
        orderId = getString("orderId");
        payToken = getString("payToken");
        cardId = getString("cardId");
        terminalNo = getString("terminalNo");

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
        tv_pwd_money.setText("¥" + YHHelper.formatMoney(amount));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting here lets the user retry after returning to this screen; focusing the field
        // and showing the soft keyboard lets input start at once.
        flag = true;
        passwordInputView.requestFocus();
        hideOrShowSoftInput(true, passwordInputView);
    }

    private void doPayment(String payPwdToken) {
        SoftCardPaymentRequest request = new SoftCardPaymentRequest();
        request.setOrderId(orderId);
        request.setPaymentToken(payToken);
        request.setPayPwdPassToken(payPwdToken);
        request.setCardId(cardId);
        request.setTerminalNo(terminalNo);
        Call<SoftCardPaymentResponse> call = HttpUtil.getManageService(IPayService.class).softPayment(request);
        call.enqueue(new HttpCommonCallback<SoftCardPaymentResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<SoftCardPaymentResponse> call, SoftCardPaymentResponse resp) {
                //发送通知
                showNotification(resp);
                //支付成功
                SoftCardPaymentResponse.SoftCardPaymentDetail detail = resp.getMessage();
                Bundle bundle = new Bundle();
                bundle.putSerializable("paymentDetail", detail);     //传递序列化对象
                // The product list is copied to an array sized to the list, so an empty list
                // yields an empty array and the success screen shows no rows.
                YHHelper.sendObjectArray(bundle, "softCardProduce", detail.getPrdtList().toArray
                        (new SoftCardPaymentResponse.SoftCardProduce[detail.getPrdtList().size()]));
                bundle.putString("brandName", detail.getBrandName());
                bundle.putString("amount", detail.getAmount());
                bundle.putString("merchantName", detail.getMerchantName());
                bundle.putString("orderTime", detail.getOrderTime());
                openActivity(FuKuanSuccessActivity.class, bundle);
                // Finishing removes password entry from the back stack behind the success screen.
                finishActivity();
                closeProgressDialog();
            }

            @Override
            protected void doFailResponse(Call<SoftCardPaymentResponse> call, SoftCardPaymentResponse resp) {
                super.doFailResponse(call, resp);
                doSomethingOnFail();
            }

            @Override
            public void onFailure(Call<SoftCardPaymentResponse> call, Throwable t) {
                super.onFailure(call, t);
                doSomethingOnFail();
            }
        });
    }

    private void doSomethingOnFail() {
        // Clearing the text makes its length 0, so the watcher sends nothing; flag is then reset
        // for the next six characters.
        passwordInputView.setText("");
        flag = true;
    }

    private void showNotification(SoftCardPaymentResponse resp) {
        // Creation time of the notification record, as milliseconds since the epoch in a string.
        String  createTime = System.currentTimeMillis() + "";
        NotifyBean notifyBean = new NotifyBean();
        notifyBean.setAmount(YHHelper.formatMoney(resp.getMessage().getAmount()));
        notifyBean.setOrderTime(resp.getMessage().getOrderTime());
        notifyBean.setOrderNum(resp.getMessage().getOrderNum());
        notifyBean.setMerchant(resp.getMessage().getMerchantName());
        notifyBean.setUser(BaseApplication.getInstance().getLoginInfo().getUserName());
        // The payment type is the brand name followed by the card id in parentheses; for example,
        // brand "X" and card "1234" give "X(1234)".
        notifyBean.setPayType(resp.getMessage().getBrandName() + "(" +  resp.getMessage().getCardId() + ")");
        notifyBean.setCreateTime(createTime);
        // Saved before the notification is shown, and the notification uses the amount already
        // formatted for display.
        notifyBean.save();

        NotificationUtils.ShowNotification(this, notifyBean.getAmount());
    }

    class EditChangedListener implements TextWatcher {
        /**
         * Set in beforeTextChanged and read in afterTextChanged.
         */
        private CharSequence temp;//监听前的文本
        /**
         * Password length that triggers verification.
         */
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
                // A request is sent only when the length is exactly 6 and no request is pending;
                // shorter or longer input is ignored.
                if (temp.length() == charMaxNum) {
                    flag = false;

                    VerifyPayPwdRequest request = new VerifyPayPwdRequest();
                    // The password is encrypted by YHHelper.encryptPwd before it is put in the
                    // request.
                    request.setPayPwd(YHHelper.encryptPwd(temp.toString()));
                    Call<VerifyPayPwdResponse> call = HttpUtil
                            .getCommonService(IPayService.class).validPayPwd(
                                    request);
                    showProgressDialog();
                    call.enqueue(new HttpCommonCallback<VerifyPayPwdResponse>(FukuanPymtPwdActivity.this) {
                        @Override
                        protected void doSuccessResponse(Call<VerifyPayPwdResponse> call,
                                                         VerifyPayPwdResponse resp) {
                            VerifyPayPwdResponse.Message message = resp.getMessage();
                            final String payPwdToken = message.getPayPwdPassToken();
                            // The progress dialog opened above stays up through doPayment and is
                            // closed in its success handler.
                            doPayment(payPwdToken);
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

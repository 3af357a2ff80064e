/*
 * Takes a six-digit payment password for a flash-pay recharge and verifies it with the server to
 * get a pass token. It then creates the flash-pay order and passes its order id and token to
 * ChongZhiConfirmActivity. The flag field makes six characters start verification once. It is set
 * back to true in onResume and whenever either request returns a fail response. The amount,
 * contract id, account names and realOut all come from the launching Intent.
 */
package com.ly.ui.home.chongzhi;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.pay.VerifyPayPwdRequest;
import com.ly.http.request.recharge.FlashPayRequest;
import com.ly.http.response.bank.BankListResponse;
import com.ly.http.response.pay.VerifyPayPwdResponse;
import com.ly.http.response.recharge.FlashPayResponse;
import com.ly.http.service.IPayService;
import com.ly.http.service.IReChargeService;
import com.ly.ui.R;
import com.ly.ui.view.PasswordInputView;
import com.ly.ui.wode.setting.paypwd.forget.ForgetPayPwdVerifiedActivity;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import retrofit2.Call;

public class ChongZhiMimaActivity extends BaseActivity {
    private TextView amout_lbl;
    private TextView forget_pwd_link;
    private TextView tv_pay_pwd_from;
    private TextView tv_pay_pwd_to;
    private PasswordInputView passwordInputView;
    /**
     * realOut is sent as the request amount and amount as inNumber, both through
     * YHHelper.getMoneyFen; only amount is shown on screen.
     */
    private String realOut;
    private String amount;
    private String fromAccountName;
    private String toAccountName;
    private BankListResponse.Bank bank;
    private String contractId;
    private boolean flag = true;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_password);
        // The launching Intent must carry an extras Bundle, otherwise getExtras() returns null and
        // this throws.
        amount = getIntent().getExtras().getString("amount");
        fromAccountName = getIntent().getExtras().getString("fromAccountName");
        toAccountName = getIntent().getExtras().getString("toAccountName");
        contractId = getIntent().getExtras().getString("contractId");
        realOut = getIntent().getExtras().getString("realOut");

        amout_lbl = (TextView) findViewById(R.id.tv_pay_pwd_amount);
        forget_pwd_link = (TextView) findViewById(R.id.tv_pay_pwd_forget);
        tv_pay_pwd_from = (TextView) findViewById(R.id.tv_pay_pwd_from);
        tv_pay_pwd_to = (TextView) findViewById(R.id.tv_pay_pwd_to);

        // For example, amount "100" is shown as 100元.
        amout_lbl.setText(amount + "元");
        tv_pay_pwd_from.setText(fromAccountName);
        tv_pay_pwd_to.setText(toAccountName);

        ImageView iv_pay_pwd_back = (ImageView) findViewById(R.id.iv_pay_pwd_back);
        iv_pay_pwd_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        forget_pwd_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ForgetPayPwdVerifiedActivity.class);
            }
        });

        passwordInputView = (PasswordInputView) findViewById(R.id.piv_pay_pwd);
        passwordInputView.addTextChangedListener(new EditChangedListener());
    }

    /**
     * Same six-character guard as the card flow, but reaching six characters goes straight to
     * password verification, with no card SDK steps.
     */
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
            // 编辑框的内容发生改变之后的回调方法

            //默认情况flag是true. 输入了6个密码后 flag被置为false 就不再调用接口了

            //判断是否已经调用接口了
            if (flag) {
                //输入了六个字符
                if (temp.length() == charMaxNum) {
                    //开始请求接口
                    flag = false;
                    validPayPwd();
                }
            }
        }
    }

    /**
     * 当activity重新被激活时调用
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms verification each time the screen returns to the foreground, for example back
        // from the forgot-password screen.
        flag = true;
        passwordInputView.requestFocus();
        hideOrShowSoftInput(true, passwordInputView);
    }


    /**
     * The digits are encrypted with YHHelper.encryptPwd before sending. The dialog shown here
     * stays up through doPay and is closed in doPay's success callback after the confirm screen
     * opens.
     */
    private void validPayPwd(){
        VerifyPayPwdRequest request = new VerifyPayPwdRequest();
        request.setPayPwd(YHHelper.encryptPwd(passwordInputView.getText().toString()));
        Call<VerifyPayPwdResponse> call = HttpUtil.getCommonService(IPayService.class).validPayPwd(request);
        showProgressDialog();  //显示加载框
        call.enqueue(new HttpCommonCallback<VerifyPayPwdResponse>(this){

            @Override
            protected void doSuccessResponse(Call<VerifyPayPwdResponse> call, VerifyPayPwdResponse resp) {
                //校验成功拿到token，跳转到确认页面
                String payPwdToken = resp.getMessage().getPayPwdPassToken();
                doPay(payPwdToken);
            }

            @Override
            protected void doFailResponse(Call<VerifyPayPwdResponse> call, VerifyPayPwdResponse resp) {
                super.doFailResponse(call, resp);
                // A rejected password re-arms flag but leaves the digits in the box, so the user
                // must delete at least one and retype to reach six again.
                flag = true;
            }

        });
    }

    /**
     * Creates the flash-pay order with the verified token and the card id stored in YHHelper. The
     * product id "9900" sent here is passed to the confirm screen with the same value, along with
     * the pass token itself.
     */
    private void doPay(String payPwdPassToken){
        FlashPayRequest request = new FlashPayRequest();
        request.setAmount(YHHelper.getMoneyFen(realOut));
        request.setInNumber(YHHelper.getMoneyFen(amount));
        request.setContractId(contractId);
        request.setPayPwdPassToken(payPwdPassToken);
        request.setCardId(YHHelper.getShanDuiCardId());
        request.setPrdtId("9900");
        Call<FlashPayResponse> call = HttpUtil.getManageService(IReChargeService.class).flashPay(request);
        call.enqueue(new HttpCommonCallback<FlashPayResponse>(this){
            @Override
            protected void doSuccessResponse(Call<FlashPayResponse> call, FlashPayResponse resp) {

                Bundle bundle = new Bundle();
                String orderId = resp.getMessage().getOrderId();
                String token = resp.getMessage().getToken();

                bundle.putString("orderId", orderId);
                bundle.putString("contractId", contractId);
                bundle.putString("token", token);
                bundle.putString("toAccountName", toAccountName);
                bundle.putString("prdtId", "9900");
                bundle.putString("payPwdPassToken", payPwdPassToken);

                openActivity(ChongZhiConfirmActivity.class, bundle);
                // This screen is finished after the confirm screen opens, so Back from there does
                // not return to password entry.
                finishActivity();
                closeProgressDialog();
            }

            @Override
            protected void doFailResponse(Call<FlashPayResponse> call, FlashPayResponse resp) {
                super.doFailResponse(call, resp);
                // A failed order creation re-arms flag in the same way as a rejected password.
                flag = true;
            }

        });

    }
}

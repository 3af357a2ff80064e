/*
 * Shows the pay-password screen for a balance top-up and runs the payment once the sixth digit is
 * typed. Typing the sixth digit starts a strict chain: check data is read from the outgoing card,
 * then from the incoming card, then the password is verified on the server, and only then is the
 * payment sent. If type is "2", the payment goes through flashPay and moves to the SMS code
 * screen. Any other type recharges directly and opens the success or fail screen. The flag field
 * is shared by every step so that only one chain runs at a time.
 */
package com.ly.ui.home.chongzhi;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.pay.VerifyPayPwdRequest;
import com.ly.http.request.recharge.FlashPayRequest;
import com.ly.http.request.recharge.ReChargSoftCardRequest;
import com.ly.http.response.card.CardDetailResponse;
import com.ly.http.response.card.CardListResponse;
import com.ly.http.response.pay.VerifyPayPwdResponse;
import com.ly.http.response.recharge.FlashPayResponse;
import com.ly.http.response.recharge.ReChargSoftCardResponse;
import com.ly.http.service.IPayService;
import com.ly.http.service.IReChargeService;
import com.ly.ui.R;
import com.ly.ui.home.PayFailActivity;
import com.ly.ui.home.PaySuccessActivity;
import com.ly.ui.home.suixingchong.DirectCodeActivity;
import com.ly.ui.view.PasswordInputView;
import com.ly.ui.wode.setting.paypwd.forget.ForgetPayPwdVerifiedActivity;
import com.ly.ui.wode.yinhangka.TradeUncompleteActivity;
import com.ly.utils.HttpUtil;
import com.ly.utils.SDKSecurity;
import com.ly.utils.YHHelper;
import com.zcsmart.ccks.pos.PosTLSDKUtil;
import com.zcsmart.ccks.pos.ResultBean;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

public class YuEChongZhiMimaActivity extends BaseActivity {

    private PasswordInputView passwordInputView;
    private String amount;
    private String fromAccountName;
    /**
     * These show the amount and the from and to account names. They are set once from the intent
     * extras.
     */
    private TextView amout_lbl, forget_pwd_link, tv_pay_pwd_from, tv_pay_pwd_to;
    private String password;
    private String contractId;
    private String realMoney;
    private String type;
    private String cardId;
    private CardListResponse.Card card;
    private CardDetailResponse.CardDetail account;
    private String inAt;
    private String outPrdtId;
    private String outAt;
    private String inNumber;
    private String outNumber;
    /**
     * Filled by getCheckDataIn before validPayPwd runs, then sent in the recharge request or
     * forwarded to DirectCodeActivity.
     */
    private String inCheckData;
    /**
     * Filled by getCheckDataOut before getCheckDataIn runs. Both check-data fields stay null if
     * the chain stops early.
     */
    private String outCheckData;
    private String toAccountName;
    private String balance;
    private String isHardCard;
    private TextView chongzhi_msg;
    private String intoPrdtId;
    /**
     * True means a new six-digit entry may start the chain. It is set false when the chain starts,
     * and set true again by onResume, doSomethingOnFail and the flashPay failure callbacks.
     */
    private boolean flag = true;
    private String prdtTitle;

    /**
     * Every value is copied from the launching intent's extras, so those extras must be present.
     * Card is needed on both paths because getCheckDataIn reads its id before the password is
     * checked. Account is needed only by recharge.
     */
    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_pay_password);
        amount = getIntent().getExtras().getString("amount");
        fromAccountName = getIntent().getExtras().getString("fromAccountName");
        card = (CardListResponse.Card) getIntent().getExtras().getSerializable("card");
        account = (CardDetailResponse.CardDetail) getIntent().getExtras().getSerializable("account");

        inAt = getIntent().getExtras().getString("inAt");
        outAt = getIntent().getExtras().getString("outAt");
        inNumber = getIntent().getExtras().getString("inNumber");
        outNumber = getIntent().getExtras().getString("outNumber");
        outPrdtId = getIntent().getExtras().getString("outPrdtId");
        toAccountName = getIntent().getExtras().getString("toAccountName");

        prdtTitle = getIntent().getExtras().getString("prdtTitle");
        type = getIntent().getExtras().getString("type");
        contractId = getIntent().getExtras().getString("contractId");
        realMoney = getIntent().getExtras().getString("realMoney");
        cardId = getIntent().getExtras().getString("cardId");
        intoPrdtId = getIntent().getExtras().getString("intoPrdtId");
        balance = getIntent().getExtras().getString("balance");
        isHardCard = getIntent().getExtras().getString("isHardCard");
        amout_lbl = (TextView) findViewById(R.id.tv_pay_pwd_amount);
        forget_pwd_link = (TextView) findViewById(R.id.tv_pay_pwd_forget);
        tv_pay_pwd_from = (TextView) findViewById(R.id.tv_pay_pwd_from);
        tv_pay_pwd_to = (TextView) findViewById(R.id.tv_pay_pwd_to);
        // The amount string is shown with the unit appended unchanged, for example "50" shows as
        // "50元".
        amout_lbl.setText(amount + "元");

        tv_pay_pwd_from.setText(fromAccountName);
        tv_pay_pwd_to.setText(toAccountName);

        ImageView iv_pay_pwd_back = (ImageView) findViewById(R.id.iv_pay_pwd_back);
        iv_pay_pwd_back.setOnClickListener(new View.OnClickListener() {   //返回按钮
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        forget_pwd_link.setOnClickListener(new View.OnClickListener() {  //忘记密码
            @Override
            public void onClick(View v) {
                openActivity(ForgetPayPwdVerifiedActivity.class);
            }
        });
        passwordInputView = (PasswordInputView) findViewById(R.id.piv_pay_pwd);  //密码输入框
        // This watcher is the only thing that starts the payment chain. No confirm button exists.
        passwordInputView.addTextChangedListener(new EditChangedListener());
    }

    /**
     * Runs on first show and also after returning from the forget-password or fail screens.
     * Resetting flag here lets a new six-digit entry start the chain again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        flag = true;
        passwordInputView.requestFocus();
        // Opens the keyboard so the user can type right away without tapping the field.
        hideOrShowSoftInput(true, passwordInputView);

    }

    /**
     * 校验密码
     */
    private void validPayPwd() {
        // The plain password is kept in a field because SkipToSmsCode forwards it to
        // DirectCodeActivity. Only the YHHelper.encryptPwd form goes into this request.
        password = passwordInputView.getText().toString();
        VerifyPayPwdRequest request = new VerifyPayPwdRequest();
        request.setPayPwd(YHHelper.encryptPwd(password));
        Call<VerifyPayPwdResponse> call = HttpUtil.getCommonService(IPayService.class).validPayPwd(request);
        call.enqueue(new HttpCommonCallback<VerifyPayPwdResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<VerifyPayPwdResponse> call, VerifyPayPwdResponse resp) {

                // The pay-password token from a successful check authorises the next call. Type
                // decides which payment path uses it.
                if (resp.getHead().isSuccessful()) {
                    String payPwdPassToken = resp.getMessage().getPayPwdPassToken();
                    // Type is compared as a string. Only "2" takes the SMS-code path, and any
                    // other value, including an empty one, goes to recharge.
                    if (type.equals("2")) {
                        SkipToSmsCode(payPwdPassToken);//跳转验证码充值
                    } else {
                        recharge(payPwdPassToken);
                    }
                }

            }

            @Override
            protected void doFailResponse(Call<VerifyPayPwdResponse> call, VerifyPayPwdResponse resp) {
                super.doFailResponse(call, resp);
                // The dialog opened in afterTextChanged is closed here. The input is then cleared,
                // so the user retypes all six digits.
                closeProgressDialog();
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
     * 跳转到验证码充值页面
     *
     * @param payPwdToken 支付密码校验通过的令牌
     */
    private void SkipToSmsCode(final String payPwdToken) {

        // The amount sent comes from realMoney through YHHelper.getMoneyFen, not from the amount
        // extra shown on screen. The same converted value is forwarded as "amount" to the next
        // screen.
        FlashPayRequest request = new FlashPayRequest();
        request.setAmount(YHHelper.getMoneyFen(realMoney));
        request.setInNumber(inNumber);
        request.setContractId(contractId);
        request.setPayPwdPassToken(payPwdToken);
        request.setCardId(cardId);
        request.setPrdtId(intoPrdtId);
        Call<FlashPayResponse> call = HttpUtil.getManageService(IReChargeService.class).flashPay(request);
        call.enqueue(new HttpCommonCallback<FlashPayResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<FlashPayResponse> call, FlashPayResponse respBody) {
                // The dialog closes before the result is checked. A success head continues to
                // DirectCodeActivity.
                closeProgressDialog();
                if (respBody.getHead().isSuccessful()) {
                    Intent intent = new Intent(YuEChongZhiMimaActivity.this, DirectCodeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("payPwdToken", payPwdToken);
                    bundle.putString("contractId", contractId);
                    bundle.putString("amount", YHHelper.getMoneyFen(realMoney));
                    // The orderId, token and mobile from the flashPay response let
                    // DirectCodeActivity finish the payment with the SMS code.
                    bundle.putString("orderId", respBody.getMessage().getOrderId());
                    bundle.putString("token", respBody.getMessage().getToken());
                    bundle.putString("mobile", respBody.getMessage().getMobile());
                    bundle.putBoolean("isOffline", false);
                    bundle.putString("cardId", cardId);
                    bundle.putString("intoPrdtId", intoPrdtId);
                    bundle.putString("outCardCheckData", outCheckData);
                    bundle.putString("inCardCheckData", inCheckData);
                    bundle.putString("inNumber", inNumber);
                    bundle.putString("toAccountName", toAccountName);
                    bundle.putString("fromAccountName", fromAccountName);
                    bundle.putString("name", toAccountName);
                    bundle.putString("balance", balance);
                    bundle.putString("password", password);
                    bundle.putString("type", type);
                    bundle.putString("isHardCard",isHardCard);
                    bundle.putString("prdtName",prdtTitle);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // This screen finishes after handing over, so going back from the code screen
                    // does not return to the password entry.
                    finishActivity();
                }

            }

            // On failure, only flag is reset. The typed password stays in the field.
            @Override
            protected void doFailResponse(Call<FlashPayResponse> call, FlashPayResponse resp) {
                super.doFailResponse(call, resp);
                flag = true;
            }

            @Override
            public void onFailure(Call<FlashPayResponse> call, Throwable t) {
                super.onFailure(call, t);
                flag = true;
            }
        });
    }

    /**
     * 充值账户
     *
     * @param payPwdToken 支付密码校验通过的令牌
     */
    private void recharge(String payPwdToken) {
        // The direct path uses the card and account extras. The amount sent is outNumber as
        // received, unconverted.
        ReChargSoftCardRequest request = new ReChargSoftCardRequest();
        request.setTerminalld("111111");
        request.setCardId(card.getCardId());
        request.setIntoPrdtId(account.getPrdtId());
        request.setRechargeAmt(outNumber);
        request.setPayPwdPassToken(payPwdToken);
        request.setInNumber(inNumber);
        request.setOutCardCheckData(outCheckData);
        request.setInCardCheckData(inCheckData);
        request.setOutPrdtId(outPrdtId);

        Call<ReChargSoftCardResponse> call = HttpUtil.getManageService(IReChargeService.class).rechargeSoftCard(request);
        call.enqueue(new HttpCommonCallback<ReChargSoftCardResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<ReChargSoftCardResponse> call, ReChargSoftCardResponse resp) {
                // On a success head, the response's amounts, names and trade details are copied
                // into the bundle for PaySuccessActivity.
                closeProgressDialog();
                if (resp.getHead().isSuccessful()) {
                    Bundle bundle = new Bundle();

                    bundle.putString("rechargeAmt", resp.getMessage().getRechargeAmt());
                    bundle.putString("realAmount", resp.getMessage().getRealAmount());
                    bundle.putString("outAmount", resp.getMessage().getOutAmount());
                    bundle.putString("paymentName", resp.getMessage().getPaymentName());
                    bundle.putString("receivablesName", resp.getMessage().getReceivablesName());
                    bundle.putString("direction", resp.getMessage().getDirection());

                    bundle.putString("tradeName", resp.getMessage().getTradeName());
                    bundle.putString("tradeImg", resp.getMessage().getTradeImg());
                    // The success screen labels the receiving side with prdtTitle rather than the
                    // response's receivablesName.
                    bundle.putString("toAccountName", prdtTitle);
                    openActivity(PaySuccessActivity.class, bundle);
                    finishActivity();
                }

            }

            // The input is cleared first. The retCode then picks the screen: "R002" opens
            // TradeUncompleteActivity, and any other code opens PayFailActivity with the server's
            // retInfo. This screen stays open in both cases.
            @Override
            protected void doFailResponse(Call<ReChargSoftCardResponse> call, ReChargSoftCardResponse resp) {
                doSomethingOnFail();
                if (resp.getHead().getRetCode().equals("R002")) {
                    Intent intent = new Intent(YuEChongZhiMimaActivity.this, TradeUncompleteActivity.class);
                    startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "充值");
                    bundle.putString("retInfo", resp.getHead().getRetInfo());
                    openActivity(PayFailActivity.class, bundle);
                }
            }

            // A transport failure with no response shows PayFailActivity with a fixed
            // network-failure message.
            @Override
            public void onFailure(Call<ReChargSoftCardResponse> call, Throwable t) {
                doSomethingOnFail();
                Bundle bundle = new Bundle();
                bundle.putString("type", "充值");
                bundle.putString("retInfo", "网络连接失败");
                openActivity(PayFailActivity.class, bundle);
            }
        });
    }

    /**
     * This is step one of the chain. It reads check data from the card whose id
     * YHHelper.getShanDuiCardId returns. An empty id stops the chain with a toast and resets the
     * input.
     */
    private void getCheckDataOut() {  //获取转出卡校验数据
        String cardId = YHHelper.getShanDuiCardId();
        if (StringUtils.isEmpty(cardId)) {
            displayToast(R.string.msg_shandui_card_not_exist);
            closeProgressDialog();
            doSomethingOnFail();
        } else {
            // The standard string "01" parses to byte 1. The same value is given to
            // SDKSecurity.initPos as a string and to PosTLSDKUtil as a byte.
            String stdType = "01";
            byte standards = Byte.parseByte(stdType);
            int init = SDKSecurity.initPos(stdType);
            Log.i("flashpay", "init:" + init);
            // The SDK is initialised for this card id before the AID check and the read. This ties
            // the following PosTLSDKUtil calls to this card.
            SDKSecurity.initCardApplication(cardId);


            try {
                // If the fixed AID is missing, the read fails, or an exception is thrown, the
                // chain ends in checkDataFailed. Only a successful read continues to
                // getCheckDataIn.
                boolean hasAid = PosTLSDKUtil.checkHasAid(standards, "A000000003800109", null);
                if (hasAid) {
                    ResultBean resultBean = PosTLSDKUtil.checkCardInfoInit(standards, null, null, null, null);
                    if (resultBean.isSuccessful()) {
                        // The command string returned by checkCardInfoInit is stored as the
                        // outgoing card's check data.
                        outCheckData = resultBean.getCmd();
                        getCheckDataIn();

                    } else {
                        checkDataFailed();
                    }
                } else {
                    checkDataFailed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                checkDataFailed();
            }
        }
    }

    /**
     * This is step two. It repeats the same SDK sequence as getCheckDataOut but for the card
     * extra's id. On success it stores inCheckData and moves on to password verification.
     */
    private void getCheckDataIn() {  //获取转入卡校验数据
        String cardId = card.getCardId();
        if (StringUtils.isEmpty(cardId)) {
            displayToast(R.string.msg_shandui_card_not_exist);
            closeProgressDialog();
            doSomethingOnFail();
        } else {
            String stdType = "01";
            byte standards = Byte.parseByte(stdType);
            int init = SDKSecurity.initPos(stdType);
            Log.i("flashpay", "init:" + init);
            // The SDK is re-initialised for the incoming card. This replaces the outgoing card set
            // up in step one, which is why the two reads must run in this order.
            SDKSecurity.initCardApplication(cardId);


            try {
                boolean hasAid = PosTLSDKUtil.checkHasAid(standards, "A000000003800109", null);
                if (hasAid) {
                    ResultBean resultBean = PosTLSDKUtil.checkCardInfoInit(standards, null, null, null, null);
                    if (resultBean.isSuccessful()) {
                        inCheckData = resultBean.getCmd();
                        validPayPwd();

                    } else {
                        checkDataFailed();
                    }
                } else {
                    checkDataFailed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                checkDataFailed();
            }
        }
    }


    /**
     * This is the shared reset after any failure: it clears the typed digits and re-enables the
     * watcher. Clearing the text fires afterTextChanged again, but the empty length does not match
     * six, so no new chain starts.
     */
    private void doSomethingOnFail() {
        passwordInputView.setText("");
        flag = true;
    }

    /**
     * A card's check data could not be read: tells the user, closes the dialog and resets the input.
     */
    private void checkDataFailed() {
        displayToast(getResources().getString(R.string.card_info_fail));
        closeProgressDialog();
        doSomethingOnFail();
    }

    /**
     * Watches the password field and starts the chain once exactly six characters are present
     * while flag allows it.
     */
    class EditChangedListener implements TextWatcher {
        /**
         * Holds the sequence passed to beforeTextChanged. The length check in afterTextChanged
         * reads this reference, not the parameter it receives.
         */
        private CharSequence temp;
        /**
         * The fixed password length. At five characters nothing happens, and the sixth starts the
         * chain.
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
            // 输满6位密码后开始校验
            if (flag && temp.length() == charMaxNum) {
                // Flag is cleared before the chain starts. Edits made while it runs are ignored
                // until a failure path or onResume sets it back to true.
                flag = false;
                showProgressDialog();
                // Starts step one. Each step calls the next directly, so this single call drives
                // the whole chain.
                getCheckDataOut();

            }
        }
    }

}

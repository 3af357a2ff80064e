/*
 * Takes a six-digit payment password and runs a strict chain of steps to recharge a card. First it
 * reads check data for the outgoing card from the card SDK, then reads check data for the incoming
 * card. Next it verifies the password with the server to get a pass token, and finally it sends
 * the recharge with both check data strings and the token. Each step starts the next only when it
 * succeeds. The flag field makes six characters start the chain once; failure paths and onResume
 * set it back to true so the user can retry. The result opens a success, fail or unfinished-trade
 * screen.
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
import com.ly.http.request.recharge.ReChargSoftCardRequest;
import com.ly.http.response.pay.VerifyPayPwdResponse;
import com.ly.http.response.recharge.ReChargSoftCardResponse;
import com.ly.http.service.IPayService;
import com.ly.http.service.IReChargeService;
import com.ly.ui.R;
import com.ly.ui.home.PayFailActivity;
import com.ly.ui.home.PaySuccessActivity;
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

public class ChongZhiJiKAMimaActivity extends BaseActivity {

    private TextView amout_lbl;
    private TextView forget_pwd_link;
    private TextView tv_pay_pwd_from;
    private TextView tv_pay_pwd_to;
    private PasswordInputView passwordInputView;
    private String realOut;
    /**
     * outNumber and inNumber arrive as strings from the launching Intent; inNumber is the amount
     * shown on screen, and both go through YHHelper.getMoneyFen when recharge builds its request.
     */
    private String outNumber;
    private String inNumber;
    private String outPrdtId;
    private String intoPrdtId;
    /**
     * Set from the SDK result's getCmd() by getCheckDataOut and getCheckDataIn and read by
     * recharge; the chain's order sets both before validPayPwd can succeed.
     */
    private String outCheckData;
    private String inCheckData;
    private String outCardId;
    private String inCardId;
    private String fromAccountName;
    private String toAccountName;
    /**
     * True means the next six-character input may start the chain; it is set false when the chain
     * starts and back to true by doSomethingOnFail, onResume and a rejected password.
     */
    private boolean flag = true;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_password);
        // The launching Intent must carry an extras Bundle, otherwise getExtras() returns null and
        // this throws; missing keys just leave the fields null.
        outNumber = getIntent().getExtras().getString("outNumber");
        inNumber = getIntent().getExtras().getString("inNumber");
        intoPrdtId = getIntent().getExtras().getString("intoPrdtId");
        outPrdtId = getIntent().getExtras().getString("outPrdtId");
        outCardId = getIntent().getExtras().getString("cardId");
        fromAccountName = getIntent().getExtras().getString("fromAccountName");
        toAccountName = getIntent().getExtras().getString("toAccountName");
        // inCardId comes from YHHelper rather than from the Intent, so it holds whatever id is
        // stored there when the screen is created.
        inCardId = YHHelper.getShanDuiCardId();

        amout_lbl = (TextView) findViewById(R.id.tv_pay_pwd_amount);
        forget_pwd_link = (TextView) findViewById(R.id.tv_pay_pwd_forget);
        tv_pay_pwd_from = (TextView) findViewById(R.id.tv_pay_pwd_from);
        tv_pay_pwd_to = (TextView) findViewById(R.id.tv_pay_pwd_to);

        // For example, inNumber "50" is shown as 50元.
        amout_lbl.setText(inNumber + "元");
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
        // Every edit of the password box reaches EditChangedListener, which starts the card and
        // payment chain once six characters are present.
        passwordInputView.addTextChangedListener(new EditChangedListener());
    }


    /**
     * Last step, called only from validPayPwd's success callback with the server's pass token.
     * outCheckData and inCheckData must already be filled by the card steps. rechargeAmt is built
     * from outNumber, and inNumber from inNumber.
     */
    private void recharge(String payPwdPassToken) {
        ReChargSoftCardRequest request = new ReChargSoftCardRequest();
        request.setTerminalld("111111");
        request.setCardId(inCardId);
        request.setIntoPrdtId(intoPrdtId);
        request.setOutPrdtId(outPrdtId);
        request.setRechargeAmt(YHHelper.getMoneyFen(outNumber));
        request.setInNumber(YHHelper.getMoneyFen(inNumber));
        request.setPayPwdPassToken(payPwdPassToken);
        request.setOutCardCheckData(outCheckData);
        request.setInCardCheckData(inCheckData);
        // Recharge goes through the manage service, while password verification uses the common
        // service.
        Call<ReChargSoftCardResponse> call = HttpUtil.getManageService(IReChargeService.class).rechargeSoftCard(request);
        call.enqueue(new HttpCommonCallback<ReChargSoftCardResponse>(this) {

            @Override
            protected void doSuccessResponse(Call<ReChargSoftCardResponse> call, ReChargSoftCardResponse resp) {
                // The progress dialog opened in validPayPwd is closed here, before the head status
                // is checked.
                closeProgressDialog();
                // On a successful head, the server's amounts, names and trade display fields are
                // copied into the bundle together with toAccountName from the Intent. This screen
                // is then finished, so Back from PaySuccessActivity does not return to password
                // entry.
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
                    bundle.putString("toAccountName", toAccountName);

                    openActivity(PaySuccessActivity.class, bundle);
                    finishActivity();
                } else {
                    // Only R002 is handled in this branch, by opening TradeUncompleteActivity;
                    // other codes change no screen here.
                    if (resp.getHead().getRetCode().equals("R002")){
                        Intent intent = new Intent(ChongZhiJiKAMimaActivity.this, TradeUncompleteActivity.class);
                        startActivity(intent);
                    }
                }
            }
            @Override
            protected void doFailResponse(Call<ReChargSoftCardResponse> call, ReChargSoftCardResponse resp) {
                // R002 opens the same unfinished-trade screen as in the success callback. Any
                // other code opens PayFailActivity with type 充值 and the server's retInfo as the
                // message.
                if (resp.getHead().getRetCode().equals("R002")){
                    Intent intent = new Intent(ChongZhiJiKAMimaActivity.this, TradeUncompleteActivity.class);
                    startActivity(intent);
                }else{
                    Bundle bundle_fail = new Bundle();
                    bundle_fail.putString("type", "充值");
                    bundle_fail.putString("retInfo", resp.getHead().getRetInfo());
                    openActivity(PayFailActivity.class, bundle_fail);
                }
            }
            @Override
            public void onFailure(Call<ReChargSoftCardResponse> call, Throwable t) {
                // Transport failure clears the box and re-arms flag first, then shows
                // PayFailActivity with a fixed network-failure message.
                doSomethingOnFail();
                Bundle bundle_fail = new Bundle();
                bundle_fail.putString("type", "充值");
                bundle_fail.putString("retInfo", "网络连接失败");
                openActivity(PayFailActivity.class, bundle_fail);

            }
        });
    }

    /**
     * Shared reset for every card-step failure and for transport failure during recharge.
     */
    private void doSomethingOnFail() {
        passwordInputView.setText("");
        // flag is set after the text is cleared, so the afterTextChanged call fired by setText("")
        // still sees it false (and a length of 0) and cannot start a request.
        flag = true;
    }


    /**
     * afterTextChanged checks flag first, then compares the length of the sequence captured in
     * beforeTextChanged with charMaxNum (6).
     */
    class EditChangedListener implements TextWatcher {

        private CharSequence temp;//监听前的文本
        private final int charMaxNum = 6;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // temp keeps the reference passed in here; afterTextChanged reads its length.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * For example, typing the sixth digit while flag is true sets flag false and calls
         * getCheckDataOut; further edits do nothing until some path sets flag back to true.
         */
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
                    // Starts the chain. Each step calls the next only on success, and a failure
                    // inside the card steps resets the input.
                    getCheckDataOut();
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
        // Re-arms the chain each time the screen comes back to the foreground, for example after
        // returning from PayFailActivity or the forgot-password screen.
        flag = true;
        passwordInputView.requestFocus();
        // Focus is requested first so that the soft keyboard opens for the password box.
        hideOrShowSoftInput(true, passwordInputView);
    }

    /**
     * Third step, reached only after both card check data strings are set. The entered digits are
     * encrypted with YHHelper.encryptPwd before sending, and on success the returned pass token
     * goes straight to recharge.
     */
    private void validPayPwd(){
        VerifyPayPwdRequest request = new VerifyPayPwdRequest();
        request.setPayPwd(YHHelper.encryptPwd(passwordInputView.getText().toString()));
        Call<VerifyPayPwdResponse> call = HttpUtil.getCommonService(IPayService.class).validPayPwd(request);
        // This dialog is closed in recharge's doSuccessResponse.
        showProgressDialog();  //显示加载框
        call.enqueue(new HttpCommonCallback<VerifyPayPwdResponse>(this){

            @Override
            protected void doSuccessResponse(Call<VerifyPayPwdResponse> call, VerifyPayPwdResponse resp) {
                //校验成功拿到token
                String payPwdToken = resp.getMessage().getPayPwdPassToken();
                recharge(payPwdToken);  //充值
            }

            @Override
            protected void doFailResponse(Call<VerifyPayPwdResponse> call, VerifyPayPwdResponse resp) {
                super.doFailResponse(call, resp);
                // A rejected password re-arms flag after the base class handles the response, but
                // the digits stay in the box. To retry, the user must delete at least one digit
                // and type back up to six.
                flag = true;
            }

        });
    }

    /**
     * First step of the chain, run directly from afterTextChanged. It reads the stored card id,
     * sets up the card SDK for it, and stores that card's check data before moving on to
     * getCheckDataIn.
     */
    private void getCheckDataOut(){
        String extendedCardId = YHHelper.getShanDuiCardId();
        // StringUtils.isEmpty is true for both null and "", so either case shows a toast, resets
        // the input and calls nothing further.
        if (StringUtils.isEmpty(extendedCardId)){
            displayToast(R.string.msg_shandui_card_not_exist);
            closeProgressDialog();
            doSomethingOnFail();
            return ;
        }

        String type = "01";
        // Byte.parseByte("01") gives 1; the string goes to SDKSecurity.initPos and the byte to the
        // PosTLSDKUtil calls.
        byte standards = Byte.parseByte(type);

        // The init result is only logged; the chain relies on the checks below and on the catch
        // block.
        int ret = SDKSecurity.initPos(type);
        Log.i("flashpay", "init:" + ret);

        // The card application for this id is initialized before the AID and card-info checks
        // below run.
        SDKSecurity.initCardApplication(extendedCardId);

        try {
            // If the AID is absent, no message is shown and the input is reset.
            boolean isTrue = PosTLSDKUtil.checkHasAid(standards, "A000000003800109", null);

            if (isTrue) {
                // Every optional argument is passed as null; on success the getCmd() string
                // becomes outCheckData.
                ResultBean card_resultBean = PosTLSDKUtil.checkCardInfoInit(standards, null, null, null, null);
                if (card_resultBean.isSuccessful()) {
                    outCheckData = card_resultBean.getCmd();

                    // getCheckDataIn initializes the POS and card application again, for inCardId,
                    // so outCheckData is captured before this call.
                    getCheckDataIn();

                } else {
                    displayToast(getResources().getString(R.string.card_info_fail));
                    doSomethingOnFail();
                }
            } else {
                doSomethingOnFail();
            }

        } catch (Exception e) {
            // getCheckDataIn runs inside this try block, so an exception it does not catch itself
            // also ends in this reset.
            e.printStackTrace();
            doSomethingOnFail();
        }
    }

    /**
     * Second step: the same SDK sequence as getCheckDataOut, but for inCardId and without the
     * empty-id check. Its getCmd() result becomes inCheckData, and success moves on to
     * validPayPwd.
     */
    private void getCheckDataIn() {
        String type = "01";
        byte standards = Byte.parseByte(type);

        int ret = SDKSecurity.initPos(type);
        Log.i("flashpay", "init:" + ret);

        SDKSecurity.initCardApplication(inCardId);

        try {
            boolean isTrue = PosTLSDKUtil.checkHasAid(standards, "A000000003800109", null);

            if (isTrue) {
                ResultBean card_resultBean = PosTLSDKUtil.checkCardInfoInit(standards, null, null, null, null);
                if (card_resultBean.isSuccessful()) {
                    inCheckData = card_resultBean.getCmd();
                    // validPayPwd is called inside this try block, so an exception thrown while
                    // building or enqueuing its request is caught below and resets the input.
                    validPayPwd();
                } else {
                    displayToast(getResources().getString(R.string.card_info_fail));
                    doSomethingOnFail();
                }
            } else {
                doSomethingOnFail();
            }

        } catch (Exception e) {
            e.printStackTrace();
            doSomethingOnFail();
        }
    }
}

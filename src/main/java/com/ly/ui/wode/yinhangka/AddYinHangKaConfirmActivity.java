/*
 * Completes adding a bank card. It shows the masked reserved phone number, takes a 6-character SMS
 * code and sends bankAddd with the card details, the code, the current orderId and bindType. A
 * resend button calls bankMobile again, replaces orderId and restarts a countdown. A background
 * DaoJiShiThread decrements the shared field i and posts messages to a main-thread Handler, which
 * updates the button label and re-enables the buttons when the count ends. After a successful
 * bind, LoginInfo's authStatus is set to "1", and the next screen is chosen by whether the
 * response carries a reset-password token.
 */
package com.ly.ui.wode.yinhangka;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.base.LoginInfo;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.bank.BankAddRequest;
import com.ly.http.request.bank.BankMobileRequest;
import com.ly.http.response.bank.BankAddResponse;
import com.ly.http.response.bank.BankMobileResponse;
import com.ly.http.service.IBankService;
import com.ly.ui.R;
import com.ly.ui.wode.setting.paypwd.forget.ForgetPayPwdNewPwdActivity;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

public class AddYinHangKaConfirmActivity extends BaseActivity {

    private Button next_step,resent_check_code;
    private EditText  valid_code_edit;

    /**
     * These are loaded from the extras set by AddBankCardPhoneActivity; orderId alone is
     * overwritten later by each resend.
     */
    private String  cardId, cardHolder,idCardNo,tradeNo,token,orderId,phone, amount,bindType;
    /**
     * Assigned further down in initViewOnCreate; it must exist before any DaoJiShiThread starts,
     * because run() sends to it.
     */
    private Handler handler;
    private TextView  ur_phone_no;
    private String cardCheckData;
    @Override
    public void initViewOnCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_add_yin_hang_ka_confirm);
        next_step = (Button) findViewById(R.id.next_step);
        valid_code_edit = (EditText) findViewById(R.id.check_code);
        resent_check_code = (Button) findViewById(R.id.resent_check_code);
        ur_phone_no = (TextView) findViewById(R.id.ur_phone_no);



        cardId = getIntent().getExtras().getString("cardId");
        cardHolder = getIntent().getExtras().getString("cardHolder");
        idCardNo = getIntent().getExtras().getString("idCardNo");
        tradeNo = getIntent().getExtras().getString("tradeNo");
        phone = getIntent().getExtras().getString("phone");//最终使用的手机号
        token = getIntent().getExtras().getString("token");
        orderId = getIntent().getExtras().getString("orderId");

        amount = getIntent().getExtras().getString("amount");
        bindType = getIntent().getExtras().getString("bindType");
        // Only the masked form of the phone is shown, while the full value is kept in phone for
        // the requests.
        ur_phone_no.setText( YHHelper.hidePhone(phone));
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener( new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finishActivity();
            }
        });

        next_step.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String code = valid_code_edit.getText().toString();
                if(StringUtils.isEmpty(code)){
                    displayToast(getResources().getString(R.string.valid_valid_code_empty));
                    return;
                }
                // Length is checked after emptiness, so "12345" gets the invalid message, not the
                // empty one.
                if(code.length()!=6){
                    displayToast(getResources().getString(R.string.valid_valid_code_invalid));
                    return;
                }
                // Disabled to stop repeat submits; it is enabled again by bindCard's failure paths
                // or when a countdown ends.
                next_step.setEnabled(false);
                bindCard();

            }
        });
        resent_check_code.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This rebuilds the same request AddBankCardPhoneActivity sent, using the stored
                // phone instead of reading any input field.
                BankMobileRequest request = new BankMobileRequest();
                request.setCardHolder(cardHolder);//开户名
                request.setCardId( cardId);//卡号
                request.setIdCardNo(idCardNo);//身份证号
                request.setMobile(phone);
                request.setIsBind("0");//是否已绑卡
                Call<BankMobileResponse> call = HttpUtil.getManageService(IBankService.class).bankMobile(request);
                showProgressDialog();
                call.enqueue(new HttpCommonCallback<BankMobileResponse>(AddYinHangKaConfirmActivity.this) {
                    @Override
                    protected void doSuccessResponse(Call<BankMobileResponse> call, BankMobileResponse response) {
                        // The counter is reset to 60 before a new thread starts, and the new
                        // orderId replaces the old one, so a later bindCard sends the latest
                        // value.
                        i=60;
                        resent_check_code.setEnabled(false);
                        orderId = response.getMessage().getOrderId();
                        new DaoJiShiThread().start();
                        closeProgressDialog();
                    }

                });


            }
        });


        // A Handler built without a Looper binds to the constructing thread, the main thread here,
        // so handleMessage may touch views.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                // what == 1 redraws the label with the current i; any other value marks the end
                // and restores both buttons.
                if(msg.what==1){
                    super.handleMessage(msg);
                    resent_check_code.setText(YHHelper.fillStringByArgs(getResources().getString(R.string.valid_valid_code_daojishi), new String[]{String.valueOf(i)}));
                }else{
                    next_step.setEnabled(true);
                    resent_check_code.setEnabled(true);
                    resent_check_code.setText(getResources().getString(R.string.label_send_code));
                }
            }
        };
        // Resend stays disabled for the first countdown, which starts as soon as the screen opens.
        resent_check_code.setEnabled(false);
        new DaoJiShiThread().start();
    }

    /**
     * Submits the SMS code together with the card details; the outcome decides between the next
     * screens or re-enabling the button.
     */
    private void bindCard(){

        BankAddRequest request = new BankAddRequest();
        request.setCardHolder(cardHolder);//开户名
        request.setCardId( cardId);//卡号
        request.setIdCardNo(idCardNo);//身份证号
        request.setMobile(phone);//预留手机号
        request.setSmsCode(valid_code_edit.getText().toString());//验证码
        request.setIsBind("0");//是否已绑卡
        request.setOrderId(orderId);
        request.setBindType(bindType);
        Call<BankAddResponse> call = HttpUtil.getManageService(IBankService.class).bankAddd(request);
        showProgressDialog();
        call.enqueue(new HttpCommonCallback<BankAddResponse>(this)
        {
            @Override
            protected void doSuccessResponse(Call<BankAddResponse> call, BankAddResponse resp)
            {
                closeProgressDialog();

                if(resp.getHead().isSuccessful()){
                    LoginInfo info = BaseApplication.getInstance().getLoginInfo();
                    // Marks the cached login as authenticated locally once the bind succeeds.
                    info.setAuthStatus("1");
                    BaseApplication.getInstance().setLoginInfo(info);
                    // A null or empty resetPwdToken leads to the success screen. A non-empty one
                    // opens ForgetPayPwdNewPwdActivity, passing the token as "userValidToken",
                    // "checked" as "0" and an empty "smsPassToken".
                    if(TextUtils.isEmpty(resp.getMessage().getResetPwdToken())){
                        openActivity(AddYinHangKaSuccessActivity.class);
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putString("checked", "0");
                        bundle.putString("userValidToken", resp.getMessage().getResetPwdToken());
                        bundle.putString("smsPassToken", "");
                        openActivity(ForgetPayPwdNewPwdActivity.class, bundle);
                    }

                    // Runs in both branches, so this screen is gone whichever next screen opens.
                    finishActivity();
                }else{
                    next_step.setEnabled(true);
                    Toast.makeText(AddYinHangKaConfirmActivity.this, resp.getHead().getRetInfo(), Toast.LENGTH_SHORT).show();
                }

            }

            // Both failure hooks call super first, keeping HttpCommonCallback's own handling, and
            // then unlock the submit button.
            @Override
            protected void doFailResponse(Call<BankAddResponse> call, BankAddResponse resp){
                super.doFailResponse(call,resp);
                next_step.setEnabled(true);
            }
            @Override
            protected void doFailure(Call<BankAddResponse> call,Throwable t){
                super.doFailure(call,t);
                next_step.setEnabled(true);

            }

        });
    }
    /**
     * Shared by the countdown thread, the handler and the resend callback; each tick shows its
     * value before it is decremented.
     */
    int i=60;

    /**
     * Starting from 60, the loop sends what = 1 for i = 60 down to 0, which is 61 ticks one second
     * apart, and then sends what = 0.
     */
    class DaoJiShiThread extends Thread{
        @Override
        public void run()
        {
            while(i>=0){

                Message msg1=new Message();
                msg1.what=1;
                handler.sendMessage(msg1);

                try
                {
                    // An interrupt is only printed; the loop still decrements i and keeps
                    // counting.
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                i--;
            }
            // This final message makes the handler restore the button text and re-enable both
            // buttons.
            Message msg2=new Message();
            msg2.what=0;
            handler.sendMessage(msg2);

        }
    }
}

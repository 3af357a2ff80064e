/*
 * Handles the step of adding a bank card where the reserved phone number is entered. It shows the
 * card number, bank, holder and ID number passed in the starting extras, and it requires the
 * agreement box to be checked and a valid mobile number to be entered. It then sends bankMobile
 * with isBind "0". On a successful head, it forwards the card details together with the returned
 * tradeNo, token and orderId, the phone number and bindType to AddYinHangKaConfirmActivity, and
 * finishes itself. An unsuccessful head only shows the server's retInfo.
 */
package com.ly.ui.wode.yinhangka;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.base.BaseActivity;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.bank.BankMobileRequest;
import com.ly.http.response.bank.BankMobileResponse;
import com.ly.http.service.IBankService;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

public class AddBankCardPhoneActivity extends BaseActivity {
    private Button next_step;
    private EditText phone_edit;
    private TextView bankcardNo_text, cardholder_text,
        idcardNo_text, issuingBank_text, tv_add_bank_amount, bind_xieyi;
    private CheckBox isAgreenEdit;


    /**
     * Mirrors the checkbox through its listener; it starts false, so the next step is refused
     * until the box is checked.
     */
    private boolean isAgreen  = false;
    /**
     * These are read once from the starting extras and reused both in the request and in the
     * bundle passed forward.
     */
    private String cardId,issuingBank, cardHolder, idCardNo, bindType;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_bank_card_phone);
        next_step = (Button) findViewById(R.id.next_step);
        phone_edit = (EditText) findViewById(R.id.phone);

        bankcardNo_text = (TextView) findViewById(R.id.bankCardNo);
        cardholder_text= (TextView) findViewById(R.id.cardHolder);
        idcardNo_text= (TextView) findViewById(R.id.idCardNo);
        issuingBank_text= (TextView) findViewById(R.id.issuingBank);
        isAgreenEdit= (CheckBox) findViewById(R.id.ck_agreen);
        bind_xieyi= (TextView) findViewById(R.id.bind_xieyi);
        tv_add_bank_amount= (TextView) findViewById(R.id.tv_add_bank_amount);

        // The starting intent must carry extras, since getExtras() is dereferenced directly; any
        // missing key just yields null here.
        cardId = getIntent().getExtras().getString("cardId");
        issuingBank = getIntent().getExtras().getString("issuingBank");
        cardHolder = getIntent().getExtras().getString("cardHolder");
        idCardNo = getIntent().getExtras().getString("idCardNo");
        bindType = getIntent().getExtras().getString("bindType");
        bankcardNo_text.setText(cardId);
        issuingBank_text.setText(issuingBank);
        idcardNo_text.setText(idCardNo);
        cardholder_text.setText(cardHolder);
        isAgreenEdit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgreen=isChecked;
            }
        });

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finishActivity();
            }
        });
        // Opens the agreement text; the checkbox state is kept while that screen is open.
        bind_xieyi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(BindBankCardXieYiActivity.class);
            }
        });

        // The checks run in order: agreement, then empty phone, then format. The first one that
        // fails shows its toast and returns, so only one message appears per tap.
        next_step.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if(!isAgreen){
                    displayToast(getResources().getString(R.string.valid_agreen_tiaokuan));
                    return;
                }
                // The phone is read here only for validation; verifyMobile reads the field again
                // when it builds the request.
                String phone = phone_edit.getText().toString();
                if(StringUtils.isEmpty(phone)){
                    displayToast(getResources().getString(R.string.valid_phone_empty));
                    return;
                }
                if(!YHHelper.isMobileNO(phone)){//手机号非法
                    displayToast(getResources().getString(R.string.valid_phone_invalid));
                    return;
                }
                verifyMobile();
            }
        });
    }

    /**
     * Asks the bank service to check the card against the reserved phone number; the reply
     * supplies the tokens the confirm screen needs.
     */
    private void verifyMobile(){

        BankMobileRequest request = new BankMobileRequest();
        request.setCardHolder(cardHolder);//开户名
        request.setCardId( cardId);//卡号
        request.setIdCardNo(idCardNo);//身份证号
        request.setMobile(phone_edit.getText().toString());//预留手机号
        // The same "0" flag is sent again by the confirm screen for both its resend request and
        // bindCard.
        request.setIsBind("0");//是否已绑卡
        Call<BankMobileResponse> call = HttpUtil.getManageService(IBankService.class).bankMobile(request);
        showProgressDialog();
        call.enqueue(new HttpCommonCallback<BankMobileResponse>(this)
        {
            @Override
            protected void doSuccessResponse(Call<BankMobileResponse> call, BankMobileResponse response)
            {
                closeProgressDialog();
                if(response.getHead().isSuccessful()){
                    String tradeNo = response.getMessage().getTradeNo();
                    String token = response.getMessage().getToken();
                    String orderId = response.getMessage().getOrderId();
                    Bundle bundle=new Bundle();
                    bundle.putString("cardHolder", cardHolder);
                    bundle.putString("cardId", cardId);
                    bundle.putString("idCardNo", idCardNo);
                    bundle.putString("tradeNo", tradeNo);
                    // The phone forwarded is read from the field again at response time rather
                    // than taken from the request.
                    bundle.putString("phone", phone_edit.getText().toString());
                    bundle.putString("token", token);
                    bundle.putString("orderId", orderId);
                    bundle.putString("bindType", bindType);

                    openActivity(AddYinHangKaConfirmActivity.class, bundle);
                    // This screen is finished after the next one opens, so going back from the
                    // confirm screen skips it.
                    finishActivity();
                }else{
                    Toast.makeText(AddBankCardPhoneActivity.this, response.getHead().getRetInfo(), Toast.LENGTH_SHORT).show();
                }

            }

        });

    }


}

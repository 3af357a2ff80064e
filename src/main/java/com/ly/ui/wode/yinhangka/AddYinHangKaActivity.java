/*
 * Collects a bank card number, a card holder name and an ID number, checks that none is blank, and
 * sends them to the bank-verify service. When the response succeeds, it forwards the card details
 * returned by the server, plus the bindType it was opened with, to AddBankCardPhoneActivity and
 * closes itself. Only doSuccessResponse is overridden here.
 */
package com.ly.ui.wode.yinhangka;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ly.base.BaseActivity;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.bank.BankVerifyRequest;
import com.ly.http.response.bank.BankVerifyResponse;
import com.ly.http.service.IBankService;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;

import retrofit2.Call;

/**
 * 添加银行卡--填写卡号、持卡人、身份证号
 */
public class AddYinHangKaActivity extends BaseActivity {
    private EditText et_card_no, et_card_holder, et_id_card_no;
    /**
     * Received from the opening screen and passed on unchanged; WeiRenZhengActivity sends "0".
     */
    private String bindType;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_yin_hang_ka);
        bindType = getString("bindType");
        et_card_no = (EditText) findViewById(R.id.et_card_no);
        et_card_holder = (EditText) findViewById(R.id.et_card_holder);
        et_id_card_no = (EditText) findViewById(R.id.et_id_card_no);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        Button next_step = (Button) findViewById(R.id.next_step);
        next_step.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that input made only of spaces counts as empty.
                String cardId = et_card_no.getText().toString().trim();
                String cardHolder = et_card_holder.getText().toString().trim();
                String idCardNo = et_id_card_no.getText().toString().trim();
                // Checks run in field order and stop at the first blank field, so only one toast
                // shows.
                if (TextUtils.isEmpty(cardId)) {
                    displayToast("请输入银行卡号");
                    return;
                }
                if (TextUtils.isEmpty(cardHolder)) {
                    displayToast(R.string.valid_cardholder_empty);
                    return;
                }
                if (TextUtils.isEmpty(idCardNo)) {
                    displayToast(R.string.valid_idcardno_empty);
                    return;
                }
                verifyBankCard(cardId, cardHolder, idCardNo);
            }
        });
    }

    private void verifyBankCard(String cardId, String cardHolder, String idCardNo) {
        BankVerifyRequest request = new BankVerifyRequest();
        request.setCardId(cardId);
        request.setCardHolder(cardHolder);
        request.setIdCardNo(idCardNo);
        Call<BankVerifyResponse> call = HttpUtil.getManageService(IBankService.class).bankVerify(request);
        // Shown before the asynchronous enqueue. The success callback below closes it.
        showProgressDialog();
        call.enqueue(new HttpCommonCallback<BankVerifyResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<BankVerifyResponse> call, BankVerifyResponse resp) {
                closeProgressDialog();
                // The bundle carries the server's values, not the typed ones, so the next screen
                // shows what the verify service returned, including the issuing bank.
                BankVerifyResponse.Message message = resp.getMessage();
                Bundle bundle = new Bundle();
                bundle.putString("cardId", message.getCardId());
                bundle.putString("issuingBank", message.getIssuingBank());
                bundle.putString("cardHolder", message.getCardHolder());
                bundle.putString("idCardNo", message.getIdCardNo());
                bundle.putString("bindType", bindType);
                openActivity(AddBankCardPhoneActivity.class, bundle);
                // Finishing removes this form from the back stack, so pressing back on the next
                // screen skips it.
                finishActivity();
            }
        });
    }
}

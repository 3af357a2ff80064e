/*
 * Carries the three values the bank-card check sends: card id, holder name and ID-card number.
 * Each is a plain String stored by its setter, left null if never set, and not validated or
 * trimmed here.
 */
package com.ly.http.request.bank;

import com.ly.base.BaseHttpRequest;

/**
 * 银行卡信息校验 personal/bank/detailReform.do
 */
public class BankVerifyRequest extends BaseHttpRequest {

    private String cardId;
    private String cardHolder;
    private String idCardNo;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }
}

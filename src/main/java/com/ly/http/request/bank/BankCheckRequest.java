/*
 * Request body for checking a bank card with bank id, card id, SMS code and order id, inheriting
 * the rest of its shape from BaseHttpRequest.
 */
package com.ly.http.request.bank;

import com.ly.base.BaseHttpRequest;

public class BankCheckRequest extends BaseHttpRequest {
    private String bankId;
    private String cardId;
    private String smsCode;
    private String orderId;

    public String getBankId() {
        return bankId;
    }

    /**
     * Each setter returns this, so new
     * BankCheckRequest().setBankId(a).setCardId(b).setSmsCode(c).setOrderId(d) builds the whole
     * request in one expression; fields left unset stay null.
     */
    public BankCheckRequest setBankId(String bankId) {
        this.bankId = bankId;
        return this;
    }

    public String getCardId() {
        return cardId;
    }

    public BankCheckRequest setCardId(String cardId) {
        this.cardId = cardId;
        return this;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public BankCheckRequest setSmsCode(String smsCode) {
        this.smsCode = smsCode;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public BankCheckRequest setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }
}

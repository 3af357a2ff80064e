/*
 * Holds a payment token, a card id, a pay password pass token, an order id and a terminal number.
 * Only setTerminalNo returns this; the other four setters return void, so any chain has to start
 * with it and the remaining fields are set one statement at a time.
 */
package com.ly.http.request.pay;

import com.ly.base.BaseHttpRequest;

public class SoftCardPaymentRequest extends BaseHttpRequest {
    /**
     * Java serialization checks this value when reading an instance, so changing it breaks loading
     * of earlier serialized forms.
     */
    private static final long serialVersionUID = 1402258622193413024L;
    private String paymentToken;
    private String cardId;
    private String payPwdPassToken;
    private String orderId;
    private String terminalNo;

    public String getTerminalNo() {
        return terminalNo;
    }

    public SoftCardPaymentRequest setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Returns void, so it cannot be chained after setTerminalNo.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayPwdPassToken() {
        return payPwdPassToken;
    }

    public void setPayPwdPassToken(String payPwdPassToken) {
        this.payPwdPassToken = payPwdPassToken;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}

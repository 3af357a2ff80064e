/*
 * Assembles the confirmation values for a flash-pay recharge: product, contract, SMS code, card
 * check data, the order and token issued earlier, and a password pass token. All are separate
 * Strings copied in by setters, so any left unset stay null and nothing is validated here.
 */
package com.ly.http.request.recharge;

import com.ly.base.BaseHttpRequest;

/**
 * 闪付充值确认 personal/tat/recharge/flashPay2Reform.do
 */
public class FlashPayRequest2 extends BaseHttpRequest {

    private String prdtId;
    private String contractId;
    private String smsCode;
    private String cardCheckData;
    /**
     * orderId and token mirror the fields of the same names in FlashPayResponse.Message.
     */
    private String orderId;
    private String token;
    /**
     * Same name as the value VerifyPayPwdResponse.Message returns.
     */
    private String payPwdPassToken;

    public String getPrdtId() {
        return prdtId;
    }

    public void setPrdtId(String prdtId) {
        this.prdtId = prdtId;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getCardCheckData() {
        return cardCheckData;
    }

    public void setCardCheckData(String cardCheckData) {
        this.cardCheckData = cardCheckData;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPayPwdPassToken() {
        return payPwdPassToken;
    }

    public void setPayPwdPassToken(String payPwdPassToken) {
        this.payPwdPassToken = payPwdPassToken;
    }
}

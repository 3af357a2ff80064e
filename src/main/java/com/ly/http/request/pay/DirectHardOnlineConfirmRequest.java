/*
 * Gathers every value the hard-card payment confirmation sends into one bean: the SMS code, card
 * data, product, branch and brand ids, and the pass token from an earlier password check. Fields
 * are separate Strings stored unchanged, so any value not set is simply null when the request is
 * sent.
 */
package com.ly.http.request.pay;

import com.ly.base.BaseHttpRequest;

/**
 * 直接刷硬卡支付 personal/directRecharge/hardCardConfirm.do
 */
public class DirectHardOnlineConfirmRequest extends BaseHttpRequest {

    private String contractId;
    /**
     * token, orderId, brhId and brandId mirror the same-named fields of
     * DirectHardCodeResponse.Message, so values read there can be copied across one to one.
     */
    private String token;
    private String smsCode;
    private String orderId;
    private String prdtId;
    private String cardCheckData;
    private String brhId;
    private String brandId;
    /**
     * Same name as the field VerifyPayPwdResponse.Message returns.
     */
    private String payPwdPassToken;

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPrdtId() {
        return prdtId;
    }

    public void setPrdtId(String prdtId) {
        this.prdtId = prdtId;
    }

    public String getCardCheckData() {
        return cardCheckData;
    }

    public void setCardCheckData(String cardCheckData) {
        this.cardCheckData = cardCheckData;
    }

    public String getBrhId() {
        return brhId;
    }

    public void setBrhId(String brhId) {
        this.brhId = brhId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getPayPwdPassToken() {
        return payPwdPassToken;
    }

    public void setPayPwdPassToken(String payPwdPassToken) {
        this.payPwdPassToken = payPwdPassToken;
    }
}

/*
 * Request body for binding a bank card: holder, card number, ID number, phone, SMS code, bind
 * flag, order id and bind type, plus the inherited appId. It shares its first fields with
 * BankMobileRequest. There are only getters and setters and nothing is checked here, so callers
 * must fill every field the server expects.
 */
package com.ly.http.request.bank;

import com.ly.base.BaseHttpRequest;

/**
 * 绑定银行卡 personal/bank/addReform.do
 */
public class BankAddRequest extends BaseHttpRequest {

    private String cardHolder;
    private String cardId;
    private String idCardNo;
    private String mobile;
    /**
     * The code the user received by text message, sent back as set.
     */
    private String smsCode;
    /**
     * isBind and bindType are plain strings passed through unchanged; no value is checked or
     * restricted here.
     */
    private String isBind;
    /**
     * Sent as set; this class neither creates nor validates it.
     */
    private String orderId;
    private String bindType;

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getIsBind() {
        return isBind;
    }

    public void setIsBind(String isBind) {
        this.isBind = isBind;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }
}

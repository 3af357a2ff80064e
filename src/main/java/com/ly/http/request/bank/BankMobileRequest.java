/*
 * Request body for the step that sends the SMS code. It carries the same holder, card, ID, phone
 * and isBind fields as BankAddRequest, without the code, order id and bind type, plus the
 * inherited appId. It has only getters and setters.
 */
package com.ly.http.request.bank;

import com.ly.base.BaseHttpRequest;

/**
 * 预留手机号发短信 personal/bank/mobileReform.do
 */
public class BankMobileRequest extends BaseHttpRequest {

    private String cardHolder;
    private String cardId;
    private String idCardNo;
    private String mobile;
    /**
     * Kept as a string and sent exactly as set.
     */
    private String isBind;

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

    public String getIsBind() {
        return isBind;
    }

    public void setIsBind(String isBind) {
        this.isBind = isBind;
    }
}

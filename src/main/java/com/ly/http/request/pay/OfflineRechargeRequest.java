/*
 * Holds the inputs of an offline recharge: brhId, prdtId, a contract id with its token, card check
 * data, an SMS code and an order id. Every setter returns this, so a request can be built in one
 * chained expression. No field is checked for presence or format here. Which combination must be
 * filled for a given call is decided by the code that sends or reads the request.
 */
package com.ly.http.request.pay;

import com.ly.base.BaseHttpRequest;

public class OfflineRechargeRequest extends BaseHttpRequest {

    private String brhId;// 商户号
    private String prdtId;// 产品编号
    private String contractId;// 快捷ID
    private String token;// 快捷token
    private String cardCheckData;// 硬钱包密文
    private String smsCode;// 短信验证码
    private String orderId;// 第一次状态快捷

    /**
     * Returns null until setBrhId has been called.
     */
    public String getBrhId() {
        return brhId;
    }

    public OfflineRechargeRequest setBrhId(String brhId) {
        this.brhId = brhId;
        return this;
    }

    public String getPrdtId() {
        return prdtId;
    }

    public OfflineRechargeRequest setPrdtId(String prdtId) {
        this.prdtId = prdtId;
        return this;
    }

    public String getContractId() {
        return contractId;
    }

    public OfflineRechargeRequest setContractId(String contractId) {
        this.contractId = contractId;
        return this;
    }

    public String getToken() {
        return token;
    }

    public OfflineRechargeRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public String getCardCheckData() {
        return cardCheckData;
    }

    public OfflineRechargeRequest setCardCheckData(String cardCheckData) {
        this.cardCheckData = cardCheckData;
        return this;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public OfflineRechargeRequest setSmsCode(String smsCode) {
        this.smsCode = smsCode;
        return this;
    }

    /**
     * Returns null until setOrderId has been called; nothing here fills it in.
     */
    public String getOrderId() {
        return orderId;
    }

    public OfflineRechargeRequest setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }
}

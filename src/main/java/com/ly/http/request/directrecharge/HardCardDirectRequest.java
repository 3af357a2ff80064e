/*
 * Request bean carrying thirteen string fields: contract id, amount, trade number, token, SMS
 * code, order id, terminalld, card id, target prdtId, out and in card check data, recharge pass
 * token and inNumber. Every setter stores its argument unchanged and returns this, so a request is
 * built in one chain. Each getter returns the stored value, or null if it was never set. Nothing
 * is validated or derived, so the caller is responsible for the format and completeness of each
 * value.
 */
package com.ly.http.request.directrecharge;

import com.ly.base.BaseHttpRequest;

public class HardCardDirectRequest extends BaseHttpRequest {

    private static final long serialVersionUID = 6381805004138644571L;

    private String contractId;
    /**
     * Amount is a string, so no numeric range or format is enforced here.
     */
    private String amount;
    /**
     * tradeNo is the one field this class has that DirectOnlineRequest does not.
     */
    private String tradeNo;
    private String token;
    private String smsCode;
    private String orderId;
    /**
     * The name is terminalld as written, and its accessors use the same spelling. Callers must
     * match it exactly.
     */
    private String terminalld;
    private String cardId;
    private String intoPrdtId;
    private String outCardCheckData;
    /**
     * rechargePassToken is declared among the card fields, but its accessors are the last pair in
     * the class.
     */
    private String rechargePassToken;
    private String inNumber;
    private String inCardCheckData;

    public String getContractId() {
        return contractId;
    }

    public HardCardDirectRequest setContractId(String contractId) {
        this.contractId = contractId;
        return this;
    }

    public String getAmount() {
        return amount;
    }

    public HardCardDirectRequest setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public HardCardDirectRequest setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
        return this;
    }

    public String getToken() {
        return token;
    }

    public HardCardDirectRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public HardCardDirectRequest setSmsCode(String smsCode) {
        this.smsCode = smsCode;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public HardCardDirectRequest setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getTerminalld() {
        return terminalld;
    }

    public HardCardDirectRequest setTerminalld(String terminalld) {
        this.terminalld = terminalld;
        return this;
    }

    public String getCardId() {
        return cardId;
    }

    public HardCardDirectRequest setCardId(String cardId) {
        this.cardId = cardId;
        return this;
    }

    public String getIntoPrdtId() {
        return intoPrdtId;
    }

    public HardCardDirectRequest setIntoPrdtId(String intoPrdtId) {
        this.intoPrdtId = intoPrdtId;
        return this;
    }

    public String getInNumber() {
        return inNumber;
    }

    public HardCardDirectRequest setInNumber(String inNumber) {
        this.inNumber = inNumber;
        return this;
    }

    public String getOutCardCheckData() {
        return outCardCheckData;
    }

    public HardCardDirectRequest setOutCardCheckData(String outCardCheckData) {
        this.outCardCheckData = outCardCheckData;
        return this;
    }

    public String getInCardCheckData() {
        return inCardCheckData;
    }

    public HardCardDirectRequest setInCardCheckData(String inCardCheckData) {
        this.inCardCheckData = inCardCheckData;
        return this;
    }

    public String getRechargePassToken() {
        return rechargePassToken;
    }

    /**
     * Like the other setters, this one returns this, so it can appear anywhere in a chain.
     */
    public HardCardDirectRequest setRechargePassToken(String rechargePassToken) {
        this.rechargePassToken = rechargePassToken;
        return this;
    }
}

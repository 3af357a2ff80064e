/*
 * Request bean holding a recharge pass token, contract id, amount, token, SMS code, order id,
 * terminalld, card id, target prdtId, check data for the out and in cards, and inNumber, all as
 * strings on top of BaseHttpRequest. Each setter stores its argument unchanged and returns this,
 * so a request is built as one chain. It has the same fields as HardCardDirectRequest except
 * tradeNo, which this class lacks. Nothing is validated, so unset fields stay null.
 */
package com.ly.http.request.directrecharge;

import com.ly.base.BaseHttpRequest;

public class DirectOnlineRequest extends BaseHttpRequest {

    private static final long serialVersionUID = 8827041033065660344L;
    private String rechargePassToken;
    private String contractId;
    /**
     * Amount is held as text, so its unit and precision depend on the caller.
     */
    private String amount;
    private String token;
    private String smsCode;
    private String orderId;
    /**
     * The name is terminalld as written, and its getter and setter use the same spelling. Callers
     * must match it exactly.
     */
    private String terminalld;
    private String cardId;
    private String intoPrdtId;
    /**
     * outCardCheckData and inCardCheckData are kept as separate values. Neither is computed here;
     * the caller supplies both.
     */
    private String outCardCheckData;
    private String inCardCheckData;
    private String inNumber;

    public String getRechargePassToken() {
        return rechargePassToken;
    }

    public DirectOnlineRequest setRechargePassToken(String rechargePassToken) {
        this.rechargePassToken = rechargePassToken;
        return this;
    }

    public String getContractId() {
        return contractId;
    }

    public DirectOnlineRequest setContractId(String contractId) {
        this.contractId = contractId;
        return this;
    }

    public String getAmount() {
        return amount;
    }

    public DirectOnlineRequest setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public String getToken() {
        return token;
    }

    public DirectOnlineRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public DirectOnlineRequest setSmsCode(String smsCode) {
        this.smsCode = smsCode;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public DirectOnlineRequest setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getTerminalld() {
        return terminalld;
    }

    public DirectOnlineRequest setTerminalld(String terminalld) {
        this.terminalld = terminalld;
        return this;
    }

    public String getCardId() {
        return cardId;
    }

    public DirectOnlineRequest setCardId(String cardId) {
        this.cardId = cardId;
        return this;
    }

    public String getIntoPrdtId() {
        return intoPrdtId;
    }

    public DirectOnlineRequest setIntoPrdtId(String intoPrdtId) {
        this.intoPrdtId = intoPrdtId;
        return this;
    }

    public String getOutCardCheckData() {
        return outCardCheckData;
    }

    public DirectOnlineRequest setOutCardCheckData(String outCardCheckData) {
        this.outCardCheckData = outCardCheckData;
        return this;
    }

    public String getInCardCheckData() {
        return inCardCheckData;
    }

    public DirectOnlineRequest setInCardCheckData(String inCardCheckData) {
        this.inCardCheckData = inCardCheckData;
        return this;
    }

    public String getInNumber() {
        return inNumber;
    }

    /**
     * This is the last setter. Keeping the return-this pattern lets a chain end on any field.
     */
    public DirectOnlineRequest setInNumber(String inNumber) {
        this.inNumber = inNumber;
        return this;
    }
}

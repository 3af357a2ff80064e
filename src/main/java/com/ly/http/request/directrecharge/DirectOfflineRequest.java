/*
 * Request bean carrying a contract id, amount, trade number, order id, order serial, token, SMS
 * code, inNumber, wallet recharge pass token, two card command strings, wallet card info and route
 * info. All thirteen fields are strings stored as given, on top of BaseHttpRequest. Every setter
 * returns this, so a request can be filled in one chained expression from a new instance. Nothing
 * is checked, defaulted or derived, so any field left unset stays null.
 */
package com.ly.http.request.directrecharge;

import com.ly.base.BaseHttpRequest;

public class DirectOfflineRequest extends BaseHttpRequest {

    private static final long serialVersionUID = -8541831041532633928L;

    private String contractId;
    /**
     * Amount is a string, so its format and unit are whatever the caller supplies.
     */
    private String amount;
    private String tradeNo;
    private String token;
    private String smsCode;
    private String orderId;
    private String inNumber;
    private String walletRechargePassToken;
    /**
     * jfCardCmd, walletCardCmd and walletCardInfo are opaque strings that are passed through
     * without parsing.
     */
    private String jfCardCmd;
    private String walletCardCmd;
    private String walletCardInfo;
    private String routeInfo;
    /**
     * orderSerial, orderId and tradeNo are three independent fields; none is filled in from
     * another.
     */
    private String orderSerial;

    public String getOrderSerial() {
        return orderSerial;
    }

    /**
     * Although its accessors come first, this setter returns this like every other setter in the
     * class.
     */
    public DirectOfflineRequest setOrderSerial(String orderSerial) {
        this.orderSerial = orderSerial;
        return this;
    }

    public String getContractId() {
        return contractId;
    }

    public DirectOfflineRequest setContractId(String contractId) {
        this.contractId = contractId;
        return this;
    }

    public String getAmount() {
        return amount;
    }

    public DirectOfflineRequest setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public DirectOfflineRequest setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
        return this;
    }

    public String getToken() {
        return token;
    }

    public DirectOfflineRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public DirectOfflineRequest setSmsCode(String smsCode) {
        this.smsCode = smsCode;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public DirectOfflineRequest setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getInNumber() {
        return inNumber;
    }

    public DirectOfflineRequest setInNumber(String inNumber) {
        this.inNumber = inNumber;
        return this;
    }

    public String getWalletRechargePassToken() {
        return walletRechargePassToken;
    }

    public DirectOfflineRequest setWalletRechargePassToken(String walletRechargePassToken) {
        this.walletRechargePassToken = walletRechargePassToken;
        return this;
    }

    public String getJfCardCmd() {
        return jfCardCmd;
    }

    public DirectOfflineRequest setJfCardCmd(String jfCardCmd) {
        this.jfCardCmd = jfCardCmd;
        return this;
    }

    public String getWalletCardCmd() {
        return walletCardCmd;
    }

    public DirectOfflineRequest setWalletCardCmd(String walletCardCmd) {
        this.walletCardCmd = walletCardCmd;
        return this;
    }

    public String getWalletCardInfo() {
        return walletCardInfo;
    }

    public DirectOfflineRequest setWalletCardInfo(String walletCardInfo) {
        this.walletCardInfo = walletCardInfo;
        return this;
    }

    public String getRouteInfo() {
        return routeInfo;
    }

    /**
     * This is the last setter. A new field should keep the return-this pattern so that chains can
     * include it.
     */
    public DirectOfflineRequest setRouteInfo(String routeInfo) {
        this.routeInfo = routeInfo;
        return this;
    }
}

/*
 * Carries the fields of a wallet app transaction: out and in numbers, two pass tokens, command
 * strings for the wallet card and the jf card, wallet card info, routing info, an order serial and
 * an outgoing product id. Only setOutPrdtId returns this. Every other setter returns void, so
 * after at most one chained call each field takes its own statement.
 */
package com.ly.http.request.pay;

import com.ly.base.BaseHttpRequest;

public class OffLineWalletAppRequest extends BaseHttpRequest {
    /**
     * All fields start null, and nothing here checks that fields used together have all been set.
     */
    private String outNumber;
    private String inNumber;
    private String walletRechargePassToken;
    private String walletCardCmd;
    private String jfCardCmd;
    private String payPwdPassToken;
    private String routeInfo;
    private String walletCardInfo;
    private String orderSerial;
    private String outPrdtId;

    public String getOutPrdtId() {
        return outPrdtId;
    }

    /**
     * Returns this, so it can begin a chain; the setters below cannot continue one.
     */
    public OffLineWalletAppRequest setOutPrdtId(String outPrdtId) {
        this.outPrdtId = outPrdtId;
        return this;
    }

    public String getRouteInfo() {
        return routeInfo;
    }

    public void setRouteInfo(String routeInfo) {
        this.routeInfo = routeInfo;
    }

    /**
     * The command is stored and returned verbatim; this class neither builds nor interprets it.
     */
    public String getWalletCardCmd() {
        return walletCardCmd;
    }

    public void setWalletCardCmd(String walletCardCmd) {
        this.walletCardCmd = walletCardCmd;
    }

    public String getJfCardCmd() {
        return jfCardCmd;
    }

    public void setJfCardCmd(String jfCardCmd) {
        this.jfCardCmd = jfCardCmd;
    }

    public String getWalletCardInfo() {
        return walletCardInfo;
    }

    public void setWalletCardInfo(String walletCardInfo) {
        this.walletCardInfo = walletCardInfo;
    }

    public String getOrderSerial() {
        return orderSerial;
    }

    public void setOrderSerial(String orderSerial) {
        this.orderSerial = orderSerial;
    }

    public String getPayPwdPassToken() {
        return payPwdPassToken;
    }

    public void setPayPwdPassToken(String payPwdPassToken) {
        this.payPwdPassToken = payPwdPassToken;
    }

    public String getWalletRechargePassToken() {
        return walletRechargePassToken;
    }

    public void setWalletRechargePassToken(String walletRechargePassToken) {
        this.walletRechargePassToken = walletRechargePassToken;
    }

    public String getInNumber() {
        return inNumber;
    }

    public void setInNumber(String inNumber) {
        this.inNumber = inNumber;
    }

    public String getOutNumber() {
        return outNumber;
    }

    public void setOutNumber(String outNumber) {
        this.outNumber = outNumber;
    }

}

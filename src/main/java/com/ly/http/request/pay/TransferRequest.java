/*
 * Describes a transfer: the receiving user id, a remark, a terminalld value, check data for the
 * outgoing card, a pay password pass token and the transfer amount. All six setters return void,
 * so the fields are set one statement at a time rather than chained. No value is checked or
 * converted.
 */
package com.ly.http.request.pay;

import com.ly.base.BaseHttpRequest;

public class TransferRequest extends BaseHttpRequest {

    /**
     * Java serialization compares this value when reading an instance, so changing it makes
     * earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = -8242611082164555768L;
    private String intoAccountUserId;
    private String remark;
    private String terminalld;
    private String outCardCheckData;
    private String payPwdPassToken;
    /**
     * Kept as text; its unit and format come from the caller.
     */
    private String transferAmount;

    public String getTerminalld() {
        return terminalld;
    }

    /**
     * The field keeps the name terminalld as written, and the getter and setter names follow it,
     * so any mapping by name uses that spelling.
     */
    public void setTerminalld(String terminalld) {
        this.terminalld = terminalld;
    }

    public String getIntoAccountUserId() {
        return intoAccountUserId;
    }

    public void setIntoAccountUserId(String intoAccountUserId) {
        this.intoAccountUserId = intoAccountUserId;
    }

    public String getOutCardCheckData() {
        return outCardCheckData;
    }

    public void setOutCardCheckData(String outCardCheckData) {
        this.outCardCheckData = outCardCheckData;
    }

    public String getTransferAmount() {
        return transferAmount;
    }

    public void setTransferAmount(String transferAmount) {
        this.transferAmount = transferAmount;
    }

    public String getPayPwdPassToken() {
        return payPwdPassToken;
    }

    public void setPayPwdPassToken(String payPwdPassToken) {
        this.payPwdPassToken = payPwdPassToken;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

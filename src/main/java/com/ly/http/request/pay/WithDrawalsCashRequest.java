/*
 * Collects the inputs of a cash withdrawal: withDrawWay, target bank and card ids, account and
 * card types, a bank amount, a fee, brhId and prdtId, a pass token, mac2, a hard card password and
 * an in-number. It repeats the four fields of WithDrawalsGetRequest, cardId, brhId, prdtId and
 * cardType, under the same names and types. Every setter returns this, so a request can be built
 * in one chain. Nothing here checks which fields a given withDrawWay needs, so unset fields simply
 * stay null.
 */
package com.ly.http.request.pay;

import com.ly.base.BaseHttpRequest;

public class WithDrawalsCashRequest extends BaseHttpRequest {
    private String withDrawWay;         // 提现方式
    private String bankId;              // 提现银行卡ID
    private String accountType;         // 账户类型
    private String cardId;              // 钱包提现的卡ID
    /**
     * bankAmount and txnFee are separate strings; the class neither adds nor compares them, so any
     * total is worked out by the caller.
     */
    private String bankAmount;          // 转入银行账户的金额
    private String brhId;               // 商户号
    private String prdtId;              // 产品编号
    private String cardType;            // 提现目标卡片类型
    private String txnFee;              // 手续费
    private String payPwdPassToken;     // 会话token
    private String mac2;                // 选择提现，对应mac2
    /**
     * Held as a plain string and returned by the getter exactly as set.
     */
    private String hardCardPassword;    //充值密码
    private String inNumber;            //硬钱包卡编号

    public String getBankAmount() {
        return bankAmount;
    }

    /**
     * Returns this, as every setter in this class does, so calls can be chained in any order.
     */
    public WithDrawalsCashRequest setBankAmount(String bankAmount) {
        this.bankAmount = bankAmount;
        return this;
    }

    public String getCardType() {
        return cardType;
    }

    public WithDrawalsCashRequest setCardType(String cardType) {
        this.cardType = cardType;
        return this;
    }

    public String getCardId() {
        return cardId;
    }

    public WithDrawalsCashRequest setCardId(String cardId) {
        this.cardId = cardId;
        return this;
    }

    public String getBrhId() {
        return brhId;
    }

    public WithDrawalsCashRequest setBrhId(String brhId) {
        this.brhId = brhId;
        return this;
    }

    public String getPrdtId() {
        return prdtId;
    }

    public WithDrawalsCashRequest setPrdtId(String prdtId) {
        this.prdtId = prdtId;
        return this;
    }

    public String getHardCardPassword() {
        return hardCardPassword;
    }

    /**
     * Stores the value unchanged; no hashing or masking happens here.
     */
    public WithDrawalsCashRequest setHardCardPassword(String hardCardPassword) {
        this.hardCardPassword = hardCardPassword;
        return this;
    }

    public String getInNumber() {
        return inNumber;
    }

    public WithDrawalsCashRequest setInNumber(String inNumber) {
        this.inNumber = inNumber;
        return this;
    }

    public String getTxnFee() {
        return txnFee;
    }

    public WithDrawalsCashRequest setTxnFee(String txnFee) {
        this.txnFee = txnFee;
        return this;
    }

    public String getPayPwdPassToken() {
        return payPwdPassToken;
    }

    public WithDrawalsCashRequest setPayPwdPassToken(String payPwdPassToken) {
        this.payPwdPassToken = payPwdPassToken;
        return this;
    }

    public String getBankId() {
        return bankId;
    }

    public WithDrawalsCashRequest setBankId(String bankId) {
        this.bankId = bankId;
        return this;
    }

    public String getWithDrawWay() {
        return withDrawWay;
    }

    /**
     * Any value is accepted; this class does not check it against the other fields.
     */
    public WithDrawalsCashRequest setWithDrawWay(String withDrawWay) {
        this.withDrawWay = withDrawWay;
        return this;
    }

    public String getAccountType() {
        return accountType;
    }

    public WithDrawalsCashRequest setAccountType(String accountType) {
        this.accountType = accountType;
        return this;
    }

    public String getMac2() {
        return mac2;
    }

    /**
     * Stored and returned verbatim; this class does not compute or check it.
     */
    public WithDrawalsCashRequest setMac2(String mac2) {
        this.mac2 = mac2;
        return this;
    }
}

/*
 * Assembles a sweep payment: merchant and merchant user ids, a payment token, a pass check token,
 * a pay password pass token, a card id, a total amount and a list of TransList entries. Every
 * setter on the outer class and on TransList returns its own object. Both levels can therefore be
 * built by chaining, with the finished entries collected into a List handed to setTransList. The
 * outer amount and each entry's transAmount are separate strings that this class never relates to
 * each other.
 */
package com.ly.http.request.pay;

import com.ly.base.BaseHttpRequest;

import java.util.List;

public class SweepDoPayRequest extends BaseHttpRequest {
    /**
     * Java serialization compares this value on read; changing it stops earlier serialized forms
     * from loading.
     */
    private static final long serialVersionUID = 7176865064210344116L;
    private String merId;
    private String paymentToken;
    private String merUserId;
    private String passCheckToken;
    private String payPwdPassToken;
    private String cardId;
    private String amount;
    /**
     * Holds the caller's list reference as passed, so the field is null until setTransList is
     * called.
     */
    private List<TransList> transList;

    public String getMerId() {
        return merId;
    }

    public SweepDoPayRequest setMerId(String merId) {
        this.merId = merId;
        return this;
    }

    public String getMerUserId() {
        return merUserId;
    }

    public SweepDoPayRequest setMerUserId(String merUserId) {
        this.merUserId = merUserId;
        return this;
    }

    public String getPassCheckToken() {
        return passCheckToken;
    }

    public SweepDoPayRequest setPassCheckToken(String passCheckToken) {
        this.passCheckToken = passCheckToken;
        return this;
    }

    public String getPayPwdPassToken() {
        return payPwdPassToken;
    }

    public SweepDoPayRequest setPayPwdPassToken(String payPwdPassToken) {
        this.payPwdPassToken = payPwdPassToken;
        return this;
    }

    public String getCardId() {
        return cardId;
    }

    public SweepDoPayRequest setCardId(String cardId) {
        this.cardId = cardId;
        return this;
    }

    public String getAmount() {
        return amount;
    }

    public SweepDoPayRequest setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public SweepDoPayRequest setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
        return this;
    }

    public List<TransList> getTransList() {
        return transList;
    }

    /**
     * Stores the reference itself, not a copy, so later changes to the caller's list show up
     * through getTransList.
     */
    public SweepDoPayRequest setTransList(List<TransList> transList) {
        this.transList = transList;
        return this;
    }

    /**
     * One entry of the payment: a prdtNo, a transNum, a pay id and the entry amount. Being a
     * static nested class, an entry can be created without any SweepDoPayRequest instance.
     */
    public static class TransList {
        private String prdtNo;
        /**
         * A string like every other field here, so no numeric range or format is enforced.
         */
        private String transNum;
        private String payId;
        private String transAmount;

        public String getPrdtNo() {
            return prdtNo;
        }

        /**
         * The return type is spelled with the outer class name but is this same TransList,
         * returned as this for chaining.
         */
        public SweepDoPayRequest.TransList setPrdtNo(String prdtNo) {
            this.prdtNo = prdtNo;
            return this;
        }

        public String getTransNum() {
            return transNum;
        }

        public SweepDoPayRequest.TransList setTransNum(String transNum) {
            this.transNum = transNum;
            return this;
        }

        public String getPayId() {
            return payId;
        }

        public SweepDoPayRequest.TransList setPayId(String payId) {
            this.payId = payId;
            return this;
        }

        public String getTransAmount() {
            return transAmount;
        }

        public SweepDoPayRequest.TransList setTransAmount(String transAmount) {
            this.transAmount = transAmount;
            return this;
        }
    }
}

/*
 * Holds the data for a withdrawal screen: operation type, fee limits, fee, available and minimum
 * cash, amount, hardCardPwd and a list of bank cards reused from BankListResponse.Bank. Every
 * value except the list is kept as a string exactly as received, such as "0.8000" or "2500.0000",
 * so callers parse them before comparing or doing arithmetic. Setters on the response and its
 * Message return this for chaining.
 */
package com.ly.http.response.pay;

import com.ly.base.BaseHttpResponse;
import com.ly.http.response.bank.BankListResponse;

import java.util.List;

public class WithDrawalsGetResponse extends BaseHttpResponse {


    /**
     * message : {"opType":"01","minFee":"0.8000","txnFee":"0.10","maxFee":"2500.0000","availableCash":"3111.81","amount":"0.00","minCash":"0.1000","payAt":"小额支付","txnAt":"小额支付"
     */

    private Message message;

    public Message getMessage() {
        return message;
    }

    public WithDrawalsGetResponse setMessage(Message message) {
        this.message = message;
        return this;
    }

    /**
     * Static nested, so it can be built on its own and attached with setMessage; every field is
     * null until set, and getters return the stored values without defaults.
     */
    public static class Message {
        /**
         * minFee : 0.8000
         * maxFee : 2500.0000
         * payAt : 小额支付
         * txnAt : 小额支付
         */

        private String opType;
        /**
         * Sample values carry four decimals ("0.8000") while txnFee carries two ("0.10"), so
         * equality checks on the raw strings can differ from numeric ones, e.g. "0.10" against
         * "0.1000".
         */
        private String minFee;
        private String maxFee;
        private String payAt;
        private String txnAt;
        private String availableCash;
        private String amount;
        private String hardCardPwd;
        private String minCash;
        private String txnFee;
        /**
         * setBankList stores the list as passed without copying, so later changes to the caller's
         * list show through getBankList.
         */
        private List<BankListResponse.Bank> bankList;

        public String getOpType() {
            return opType;
        }

        public Message setOpType(String opType) {
            this.opType = opType;
            return this;
        }

        public String getMinFee() {
            return minFee;
        }

        public Message setMinFee(String minFee) {
            this.minFee = minFee;
            return this;
        }

        public String getMaxFee() {
            return maxFee;
        }

        public Message setMaxFee(String maxFee) {
            this.maxFee = maxFee;
            return this;
        }

        public String getPayAt() {
            return payAt;
        }

        public Message setPayAt(String payAt) {
            this.payAt = payAt;
            return this;
        }

        public String getTxnAt() {
            return txnAt;
        }

        public Message setTxnAt(String txnAt) {
            this.txnAt = txnAt;
            return this;
        }

        public String getHardCardPwd() {
            return hardCardPwd;
        }

        public Message setHardCardPwd(String hardCardPwd) {
            this.hardCardPwd = hardCardPwd;
            return this;
        }

        public String getAvailableCash() {
            return availableCash;
        }

        public Message setAvailableCash(String availableCash) {
            this.availableCash = availableCash;
            return this;
        }

        public String getMinCash() {
            return minCash;
        }

        public Message setMinCash(String minCash) {
            this.minCash = minCash;
            return this;
        }

        public String getTxnFee() {
            return txnFee;
        }

        public Message setTxnFee(String txnFee) {
            this.txnFee = txnFee;
            return this;
        }

        public String getAmount() {
            return amount;
        }

        public Message setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public List<BankListResponse.Bank> getBankList() {
            return bankList;
        }

        public Message setBankList(List<BankListResponse.Bank> bankList) {
            this.bankList = bankList;
            return this;
        }
    }
}

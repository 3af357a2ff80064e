/*
 * Holds a recharge result as one Message of ten strings, including amounts, names, an image
 * reference, a time and a balance. Amounts and times stay as the text received, so any arithmetic
 * or formatting must parse them first, and an absent field is null. Message is a non-static inner
 * class, so each one is tied to an enclosing HarcCardRechargeResponse.
 */
package com.ly.http.response.suixingchong;

import com.ly.base.BaseHttpResponse;

public class HarcCardRechargeResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public class Message {
        private String balance;
        private String direction;
        private String realAmount;
        private String outAmount;
        private String paymentName;
        private String receivablesName;
        private String tradeName;
        private String tradeImg;
        private String rechargeAmt;
        private String orderTime;

        public String getRealAmount() {
            return realAmount;
        }

        /**
         * The setters from realAmount through tradeImg return this and can be chained, as in
         * m.setRealAmount(a).setOutAmount(b).setTradeName(c). The setters for rechargeAmt,
         * orderTime and balance return void, so a chain has to end at any of those three.
         */
        public Message setRealAmount(String realAmount) {
            this.realAmount = realAmount;
            return this;
        }

        public String getOutAmount() {
            return outAmount;
        }

        public Message setOutAmount(String outAmount) {
            this.outAmount = outAmount;
            return this;
        }

        public String getPaymentName() {
            return paymentName;
        }

        public Message setPaymentName(String paymentName) {
            this.paymentName = paymentName;
            return this;
        }

        public String getReceivablesName() {
            return receivablesName;
        }

        public Message setReceivablesName(String receivablesName) {
            this.receivablesName = receivablesName;
            return this;
        }

        public String getDirection() {
            return direction;
        }

        public Message setDirection(String direction) {
            this.direction = direction;
            return this;
        }

        public String getTradeName() {
            return tradeName;
        }

        public Message setTradeName(String tradeName) {
            this.tradeName = tradeName;
            return this;
        }

        public String getTradeImg() {
            return tradeImg;
        }

        public Message setTradeImg(String tradeImg) {
            this.tradeImg = tradeImg;
            return this;
        }

        public String getRechargeAmt() {
            return rechargeAmt;
        }

        /**
         * This returns void, unlike the fluent setters above, so it cannot sit in the middle of a
         * chain.
         */
        public void setRechargeAmt(String rechargeAmt) {
            this.rechargeAmt = rechargeAmt;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }
    }
}

/*
 * Carries the result of a flash-pay transaction: direction, trade name and image, order time, the
 * recharge, real and out amounts, and the payer and payee names, all as strings. Message is a
 * non-static inner class, so each instance belongs to an enclosing FlashPayResponse2, and outside
 * code creates one with response.new Message().
 */
package com.ly.http.response.recharge;

import com.ly.base.BaseHttpResponse;

/**
 * 闪付
 */

public class FlashPayResponse2 extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    /**
     * Has the same fields as ReChargSoftCardResponse.Message but is a distinct type, so an
     * instance of one cannot be used where the other is expected.
     */
    public class Message {

        private String direction;
        private String tradeName;
        private String tradeImg;
        private String orderTime;
        private String rechargeAmt;
        private String realAmount;
        private String outAmount;
        private String paymentName;
        private String receivablesName;

        public String getRechargeAmt() {
            return rechargeAmt;
        }

        /**
         * Returns void, so it cannot sit inside a chain of the setters that return this;
         * setOrderTime behaves the same way.
         */
        public void setRechargeAmt(String rechargeAmt) {
            this.rechargeAmt = rechargeAmt;
        }

        public String getRealAmount() {
            return realAmount;
        }

        /**
         * Returns this so calls can chain, e.g.
         * msg.setRealAmount(a).setOutAmount(b).setPaymentName(p).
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

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }
    }

}

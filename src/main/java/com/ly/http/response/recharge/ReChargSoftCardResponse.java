/*
 * Carries the result of a soft-card recharge with the same nine string fields as the flash-pay
 * response: direction, trade name and image, order time, the recharge, real and out amounts, and
 * the payer and payee names. Message is a non-static inner class, so an instance exists only with
 * an enclosing ReChargSoftCardResponse and is created as response.new Message() from outside.
 */
package com.ly.http.response.recharge;

import com.ly.base.BaseHttpResponse;

/**
 * 软卡
 */

public class ReChargSoftCardResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    /**
     * Distinct from FlashPayResponse2.Message despite identical fields, so code handling both must
     * read each through its own type.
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
         * Returns void, as does setOrderTime, so neither can sit inside a chain of the setters
         * that return this.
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

        public String getRealAmount() {
            return realAmount;
        }

        /**
         * Returns this so calls can chain, e.g. msg.setRealAmount(a).setOutAmount(b); each field
         * stays null until its setter runs.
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
    }
}

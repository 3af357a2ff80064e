/*
 * Holds the order detail shown for direct and card recharge confirmation and for direct-recharge
 * statement entries. The response carries one Message with seventeen string fields: order identity
 * and status, amounts, timing, payment and payee names, direction, goods and trade labels,
 * settlement unit and card balance. Every setter in this file returns void, so values are set one
 * statement at a time rather than chained.
 */
package com.ly.http.response.pay;

import com.ly.base.BaseHttpResponse;

/**
 * 直充页；卡充页到充值额度页（线上）；流水详情（直充）
 */
public class DirectHardOnlineConfirmResponse extends BaseHttpResponse {

    private Message message;
    /**
     * Static nested, so a Message can exist without a response instance. Its fields are those of
     * RechargeAgainResponse.Message plus prdtName and sttlUnit, so a change to a shared field may
     * need making in both classes.
     */
    public static class Message {
        /**
         * orderId : string
         * orderStatus : string
         * rechargeAmt : string
         * realAmount : string
         * outAmount : string
         * orderTime : string
         * payType : string
         * paymentName : string
         * receivablesName : string
         * direction : string
         * originOrderNum : string
         * goodsName : string
         * tradeName : string
         * tradeImg : string
         * prdtName : string
         * sttlUnit : string
         * cardBalance : string
         */

        private String orderId;
        private String orderStatus;
        /**
         * rechargeAmt, realAmount and outAmount are independent strings that nothing here relates
         * or checks against each other. Any difference, e.g. rechargeAmt 100 against realAmount
         * 98, must be computed by callers after parsing.
         */
        private String rechargeAmt;
        private String realAmount;
        private String outAmount;
        /**
         * Kept as the raw string; no date format is enforced or parsed here.
         */
        private String orderTime;
        private String payType;
        private String paymentName;
        private String receivablesName;
        /**
         * direction has no defined values in this class, so compare it against the exact string
         * that was stored.
         */
        private String direction;
        /**
         * originOrderNum sits beside orderId as a second order reference, and nothing here links
         * the two.
         */
        private String originOrderNum;
        private String goodsName;
        private String tradeName;
        private String tradeImg;
        private String prdtName;
        /**
         * sttlUnit is held apart from the amounts, so an amount read on its own carries no unit.
         */
        private String sttlUnit;
        /**
         * cardBalance is a string snapshot and is not updated when the amounts change.
         */
        private String cardBalance;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getRechargeAmt() {
            return rechargeAmt;
        }

        public void setRechargeAmt(String rechargeAmt) {
            this.rechargeAmt = rechargeAmt;
        }

        public String getRealAmount() {
            return realAmount;
        }

        public void setRealAmount(String realAmount) {
            this.realAmount = realAmount;
        }

        public String getOutAmount() {
            return outAmount;
        }

        public void setOutAmount(String outAmount) {
            this.outAmount = outAmount;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getPaymentName() {
            return paymentName;
        }

        public void setPaymentName(String paymentName) {
            this.paymentName = paymentName;
        }

        public String getReceivablesName() {
            return receivablesName;
        }

        public void setReceivablesName(String receivablesName) {
            this.receivablesName = receivablesName;
        }

        public String getDirection() {
            return direction;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public String getOriginOrderNum() {
            return originOrderNum;
        }

        public void setOriginOrderNum(String originOrderNum) {
            this.originOrderNum = originOrderNum;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getTradeName() {
            return tradeName;
        }

        public void setTradeName(String tradeName) {
            this.tradeName = tradeName;
        }

        public String getTradeImg() {
            return tradeImg;
        }

        public void setTradeImg(String tradeImg) {
            this.tradeImg = tradeImg;
        }

        public String getPrdtName() {
            return prdtName;
        }

        public void setPrdtName(String prdtName) {
            this.prdtName = prdtName;
        }

        public String getSttlUnit() {
            return sttlUnit;
        }

        public void setSttlUnit(String sttlUnit) {
            this.sttlUnit = sttlUnit;
        }

        public String getCardBalance() {
            return cardBalance;
        }

        public void setCardBalance(String cardBalance) {
            this.cardBalance = cardBalance;
        }
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}

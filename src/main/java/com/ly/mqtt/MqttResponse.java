/*
 * Carries one push message: a top-level envelope with result, url, desc and type strings, plus a
 * nested content record holding payment, order and trade details. Both levels are plain mutable
 * beans implementing Serializable. Every field stays null until a setter or a deserializer fills
 * it, and no method validates or converts a value. The content record is a non-static inner class,
 * so each instance is tied to an enclosing MqttResponse.
 */
package com.ly.mqtt;

import com.ly.http.response.pay.SoftCardPaymentResponse;

import java.io.Serializable;
import java.util.List;

public class MqttResponse implements Serializable {

    /**
     * Fixed serialization ID. Changing it makes previously serialized envelopes fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 2603953958240957389L;

    /**
     * Kept as text rather than a boolean or code, so any check against it is a string comparison
     * made by the reader.
     */
    private String result;
    private String url;
    private String desc;
    private String type;
    /**
     * Stays null until setContent is called, so a reader must check it before dereferencing.
     */
    private MqttResponseContent content;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public MqttResponseContent getContent() {
        return content;
    }

    public void setContent(MqttResponseContent content) {
        this.content = content;
    }

    /**
     * Being an inner class, it needs an outer instance to construct, as in outer.new
     * MqttResponseContent(). Java serialization of a content object also writes its enclosing
     * MqttResponse.
     */
    public class MqttResponseContent implements Serializable {

        /**
         * Has its own serialization ID, separate from the envelope's, so the two classes version
         * independently.
         */
        private static final long serialVersionUID = 6279239253376167011L;

        /**
         * Money values such as amount, txnFee and balance are held as strings, so no rounding or
         * scale is applied here. Parsing them is left to the consumer.
         */
        private String amount;
        private String brandName;
        private String cardId;
        private String chackPwd;
        private String merchantName;
        private String orderNum;
        private String orderTime;
        private String paymentToken;
        private String terminalNo;
        private String txnFee;
        /**
         * Reuses the product item type from SoftCardPaymentResponse, so changes to that class
         * change this message's shape too.
         */
        private List<SoftCardPaymentResponse.SoftCardProduce> prdtList;
        private String merName;
        private String payType;
        private String receivablesName;
        private String tradeName;
        private String tradeImg;
        private String tradeType;
        private String direction;
        private String orderId;
        private String orderStatus;
        private String status;
        private String paymentName;
        /**
         * Start and end times are unparsed strings, and no ordering between them is checked.
         */
        private String startTime;
        private String endTime;
        private String remark;
        private String balance;

        public String getRemark() {
            return remark;
        }

        /**
         * Returns this so calls can be chained. The fluent setters run from setRemark through
         * setOrderNum; the later ones return void and end a chain.
         */
        public MqttResponseContent setRemark(String remark) {
            this.remark = remark;
            return this;
        }

        public String getTxnFee() {
            return txnFee;
        }

        public MqttResponseContent setTxnFee(String txnFee) {
            this.txnFee = txnFee;
            return this;
        }

        public String getTerminalNo() {
            return terminalNo;
        }

        public MqttResponseContent setTerminalNo(String terminalNo) {
            this.terminalNo = terminalNo;
            return this;
        }

        public String getMerName() {
            return merName;
        }

        public MqttResponseContent setMerName(String merName) {
            this.merName = merName;
            return this;
        }

        public String getPayType() {
            return payType;
        }

        public MqttResponseContent setPayType(String payType) {
            this.payType = payType;
            return this;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public MqttResponseContent setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
            return this;
        }

        public String getPaymentName() {
            return paymentName;
        }

        public MqttResponseContent setPaymentName(String paymentName) {
            this.paymentName = paymentName;
            return this;
        }

        public String getReceivablesName() {
            return receivablesName;
        }

        public MqttResponseContent setReceivablesName(String receivablesName) {
            this.receivablesName = receivablesName;
            return this;
        }

        public String getTradeName() {
            return tradeName;
        }

        public MqttResponseContent setTradeName(String tradeName) {
            this.tradeName = tradeName;
            return this;
        }

        public String getTradeImg() {
            return tradeImg;
        }

        public MqttResponseContent setTradeImg(String tradeImg) {
            this.tradeImg = tradeImg;
            return this;
        }

        public String getTradeType() {
            return tradeType;
        }

        public MqttResponseContent setTradeType(String tradeType) {
            this.tradeType = tradeType;
            return this;
        }

        public String getDirection() {
            return direction;
        }

        public MqttResponseContent setDirection(String direction) {
            this.direction = direction;
            return this;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public MqttResponseContent setOrderNum(String orderNum) {
            this.orderNum = orderNum;
            return this;
        }

        /**
         * Returns the stored list itself, so changes a caller makes to it are seen by this object.
         */
        public List<SoftCardPaymentResponse.SoftCardProduce> getPrdtList() {
            return prdtList;
        }

        /**
         * Keeps the caller's list reference without copying. Because it returns void, it cannot
         * sit inside a setter chain.
         */
        public void setPrdtList(List<SoftCardPaymentResponse.SoftCardProduce> prdtList) {
            this.prdtList = prdtList;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public String getAmount() {
            return amount;
        }

        /**
         * Stores the amount exactly as given; an empty or non-numeric string is accepted.
         */
        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getChackPwd() {
            return chackPwd;
        }

        public void setChackPwd(String chackPwd) {
            this.chackPwd = chackPwd;
        }

        public String getPaymentToken() {
            return paymentToken;
        }

        public void setPaymentToken(String paymentToken) {
            this.paymentToken = paymentToken;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getStatus() {
            return status;
        }

        /**
         * status sits beside orderStatus as a separate field set independently, and nothing keeps
         * the two consistent.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getBalance() {
            return balance;
        }

        /**
         * Last setter of the record; like the other void setters it cannot be chained.
         */
        public void setBalance(String balance) {
            this.balance = balance;
        }
    }
}

/*
 * Carries the result of a completed payment: a Serializable Message with the order number, card,
 * product list, amount, brand, merchant and order time, all held as strings except the list.
 * Setters on both the response and its Message return this, so a caller can fill them in one
 * chain, e.g. new Message().setOrderNum(n).setAmount(a).
 */
package com.ly.http.response.pay;

import com.ly.base.BaseHttpResponse;

import java.io.Serializable;
import java.util.List;

public class SweepDoPayResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public SweepDoPayResponse setMessage(Message message) {
        this.message = message;
        return this;
    }

    /**
     * Static nested and Serializable, so it can be created without a response instance and written
     * to an object stream; the product list reuses SoftCardPaymentResponse.SoftCardProduce rather
     * than a type of its own.
     */
    public static class Message implements Serializable {

        /**
         * Fixed stream version for Serializable; changing it makes previously serialized Message
         * objects fail to deserialize.
         */
        private static final long serialVersionUID = -4103818944039646121L;
        private String orderNum;
        private String cardId;
        private List<SoftCardPaymentResponse.SoftCardProduce> prdtList;
        private String amount;
        private String brandName;
        private String merchantName;
        private String orderTime;

        /**
         * Returns the stored list itself, so changes made through it are seen by this Message;
         * null until setPrdtList is called.
         */
        public List<SoftCardPaymentResponse.SoftCardProduce> getPrdtList() {
            return prdtList;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public Message setOrderNum(String orderNum) {
            this.orderNum = orderNum;
            return this;
        }

        public String getCardId() {
            return cardId;
        }

        public Message setCardId(String cardId) {
            this.cardId = cardId;
            return this;
        }

        public Message setPrdtList(List<SoftCardPaymentResponse.SoftCardProduce> prdtList) {
            this.prdtList = prdtList;
            return this;
        }

        public String getAmount() {
            return amount;
        }

        public Message setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public String getBrandName() {
            return brandName;
        }

        public Message setBrandName(String brandName) {
            this.brandName = brandName;
            return this;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public Message setMerchantName(String merchantName) {
            this.merchantName = merchantName;
            return this;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public Message setOrderTime(String orderTime) {
            this.orderTime = orderTime;
            return this;
        }

    }
}

/*
 * Unlike most responses here, message is a list of Bill rows rather than a wrapper object, so
 * getMessage() yields the rows themselves. Each Bill is a flat set of Strings with no parsing, so
 * amounts and times stay text and the caller converts them.
 */
package com.ly.http.response.bill;

import com.ly.base.BaseHttpResponse;

import java.util.List;

/**
 * 账单列表
 */
public class QueryBillListResponse extends BaseHttpResponse {

    /**
     * A null list and an empty one both mean there are no rows to show; the setter keeps the
     * reference it is given.
     */
    private List<Bill> message;

    public List<Bill> getMessage() {
        return message;
    }

    public void setMessage(List<Bill> message) {
        this.message = message;
    }

    public static class Bill {
        private String orderId;
        private String orderTime;
        /**
         * amount is kept apart from unit and direction, and no arithmetic happens here, so
         * formatting an entry means reading all three together.
         */
        private String amount;
        private String unit;
        private String direction;
        private String goodsName;
        private String tradeImg;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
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

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getDirection() {
            return direction;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getTradeImg() {
            return tradeImg;
        }

        public void setTradeImg(String tradeImg) {
            this.tradeImg = tradeImg;
        }
    }
}

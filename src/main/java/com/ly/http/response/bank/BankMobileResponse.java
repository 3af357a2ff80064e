/*
 * Returns tradeNo, token and orderId inside a nested Message after a reserved-phone SMS is
 * requested. token and orderId share names with the fields of FlashPayResponse.Message and
 * DirectHardCodeResponse.Message. getMessage() is null until set, so check it before reading.
 */
package com.ly.http.response.bank;

import com.ly.base.BaseHttpResponse;

/**
 * 预留手机号发短信
 */
public class BankMobileResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public static class Message {
        private String tradeNo;
        private String token;
        private String orderId;

        public String getTradeNo() {
            return tradeNo;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }
}

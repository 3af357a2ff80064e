/*
 * Holds orderId, token and mobile in a nested Message after a flash-pay SMS request. orderId and
 * token match FlashPayRequest2's fields by name, so they carry over to the confirm call, while
 * mobile has no field there. Each stays null until its setter runs.
 */
package com.ly.http.response.recharge;

import com.ly.base.BaseHttpResponse;

/**
 * 闪付充值短信
 */
public class FlashPayResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public static class Message {
        private String orderId;
        private String token;
        private String mobile;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}

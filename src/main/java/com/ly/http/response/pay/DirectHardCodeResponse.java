/*
 * Returns the values issued when an SMS is requested for a hard-card recharge: orderId, token,
 * mobile, brhId and brandId, held in a nested Message. Four of them (orderId, token, brhId and
 * brandId) have same-named fields in DirectHardOnlineConfirmRequest, so they can be copied
 * straight into the confirm request. mobile has no counterpart there. All are Strings kept as set.
 */
package com.ly.http.response.pay;

import com.ly.base.BaseHttpResponse;

/**
 * 刷硬卡充值短信
 */
public class DirectHardCodeResponse extends BaseHttpResponse {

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
        private String brhId;
        private String brandId;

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

        public String getBrhId() {
            return brhId;
        }

        public void setBrhId(String brhId) {
            this.brhId = brhId;
        }

        public String getBrandId() {
            return brandId;
        }

        public void setBrandId(String brandId) {
            this.brandId = brandId;
        }
    }
}

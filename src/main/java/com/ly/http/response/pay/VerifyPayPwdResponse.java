/*
 * Returns the payPwdPassToken from a password check in a nested Message. FlashPayRequest2 and
 * DirectHardOnlineConfirmRequest both have a field of that exact name to receive it.
 */
package com.ly.http.response.pay;

import com.ly.base.BaseHttpResponse;

/**
 * 校验支付密码
 */
public class VerifyPayPwdResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public static class Message {
        private String payPwdPassToken;

        public String getPayPwdPassToken() {
            return payPwdPassToken;
        }

        public void setPayPwdPassToken(String payPwdPassToken) {
            this.payPwdPassToken = payPwdPassToken;
        }
    }
}

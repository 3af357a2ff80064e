/*
 * Holds the reply after an SMS code is sent for a known user: the nested Message returns the phone
 * number and a user token, both kept as strings.
 */
package com.ly.http.response.user;

import com.ly.base.BaseHttpResponse;

/**
 * 根据用户信息发送验证码
 */
public class SendValidCodeByUserResponse extends BaseHttpResponse {

    /**
     * getMessage returns null until setMessage has run, so callers reading the phone or token must
     * check it first.
     */
    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public static class Message {
        private String phone;
        private String userValidToken;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUserValidToken() {
            return userValidToken;
        }

        public void setUserValidToken(String userValidToken) {
            this.userValidToken = userValidToken;
        }
    }
}

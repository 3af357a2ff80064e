/*
 * Holds the result of looking up a user by phone number. Only the nickname and the authentication
 * status come back, under the same p_nick_name and auth_status names the login reply uses.
 */
package com.ly.http.response.user;

import com.ly.base.BaseHttpResponse;

/**
 * 根据手机号查询用户
 */
public class QueryUserInfoByPhoneResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public static class Message {
        private String p_nick_name;
        private String auth_status;

        public String getP_nick_name() {
            return p_nick_name;
        }

        public void setP_nick_name(String p_nick_name) {
            this.p_nick_name = p_nick_name;
        }

        public String getAuth_status() {
            return auth_status;
        }

        public void setAuth_status(String auth_status) {
            this.auth_status = auth_status;
        }
    }
}

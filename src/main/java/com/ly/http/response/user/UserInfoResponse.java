/*
 * Holds basic profile data for the current user, namely nickname, authentication status and phone
 * number, all as strings in the nested Message.
 */
package com.ly.http.response.user;

import com.ly.base.BaseHttpResponse;

/**
 * 用户信息
 */
public class UserInfoResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public static class Message {
        /**
         * These names are camelCase, unlike the snake_case p_nick_name and auth_status in the
         * login and phone-lookup replies. The same data is therefore read through different
         * accessors depending on which reply supplied it.
         */
        private String nickName;
        private String authStatus;
        private String phone;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAuthStatus() {
            return authStatus;
        }

        public void setAuthStatus(String authStatus) {
            this.authStatus = authStatus;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}

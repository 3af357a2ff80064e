/*
 * Holds the real-name record returned for the user: the nested Message carries the ID card number,
 * the authentication status and the real name, each as a plain string with no parsing or
 * validation here.
 */
package com.ly.http.response.user;

import com.ly.base.BaseHttpResponse;

/**
 * 实名信息
 */
public class GetUserRealInfoResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public static class Message {
        private String cardNo;
        /**
         * The status is a string, so callers compare it against literal codes; this class gives it
         * no meaning.
         */
        private String authStatus;
        private String realName;

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getAuthStatus() {
            return authStatus;
        }

        public void setAuthStatus(String authStatus) {
            this.authStatus = authStatus;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }
    }
}

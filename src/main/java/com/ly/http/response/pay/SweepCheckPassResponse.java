/*
 * Holds the reply to a payment-password check: a message with a flag and a passCheckToken, reached
 * through getMessage.
 */
package com.ly.http.response.pay;

import com.ly.base.BaseHttpResponse;

/**
 * 支付的码 支付密码检测
 */

public class SweepCheckPassResponse extends BaseHttpResponse {

    /**
     * message : {"flag":"01","passCheckToken":"token"}
     */

    private Message message;

    public Message getMessage() {
        return message;
    }

    public SweepCheckPassResponse setMessage(Message message) {
        this.message = message;
        return this;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing SweepCheckPassResponse;
     * code outside the class creates one with response.new Message() before passing it to
     * setMessage.
     */
    public class Message {
        /**
         * flag : 01
         * passCheckToken : token
         */

        private String flag;
        private String passCheckToken;

        public String getFlag() {
            return flag;
        }

        public Message setFlag(String flag) {
            this.flag = flag;
            return this;
        }

        public String getPassCheckToken() {
            return passCheckToken;
        }

        public Message setPassCheckToken(String passCheckToken) {
            this.passCheckToken = passCheckToken;
            return this;
        }
    }
}

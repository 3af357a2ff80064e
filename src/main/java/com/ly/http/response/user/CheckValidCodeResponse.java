/*
 * Wraps the reply to an SMS code check, whose only payload is the pass token in the nested
 * Message; getMessage returns null until setMessage has run.
 */
package com.ly.http.response.user;

import com.ly.base.BaseHttpResponse;

/**
 * 校验短信验证码
 */
public class CheckValidCodeResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public static class Message {
        private String smsPassToken;

        public String getSmsPassToken() {
            return smsPassToken;
        }

        public void setSmsPassToken(String smsPassToken) {
            this.smsPassToken = smsPassToken;
        }
    }
}

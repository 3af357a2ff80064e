/*
 * Holds the main card number in a nested Message. The class name starts lower-case, so every
 * reference must spell it getCardNumResponse exactly.
 */
package com.ly.http.response.user;

import com.ly.base.BaseHttpResponse;

/**
 * 主卡卡号
 */
public class getCardNumResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public static class Message {
        private String cardNum;

        public String getCardNum() {
            return cardNum;
        }

        public void setCardNum(String cardNum) {
            this.cardNum = cardNum;
        }
    }
}

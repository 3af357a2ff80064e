/*
 * Holds the exhibition card number as a string inside the nested Message, which stays null until
 * setMessage is called.
 */
package com.ly.http.response.zhanhui;

import com.ly.base.BaseHttpResponse;

/**
 * 展会卡号
 */
public class GetZhanhuiCardResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public static class Message {
        private String cardId;

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }
    }
}

/*
 * Holds the reply naming the default payment card: the nested Message gives the card id, its brand
 * name and its tail number, all as strings.
 */
package com.ly.http.response.trans;

import com.ly.base.BaseHttpResponse;

/**
 * 默认付款卡
 */
public class GetPayCardResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public static class Message {
        private String cardId;
        private String cardBrandName;
        /**
         * Kept as a string, so leading zeros survive: a tail of 0123 stays 0123 instead of
         * becoming 123.
         */
        private String tailNum;

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getCardBrandName() {
            return cardBrandName;
        }

        public void setCardBrandName(String cardBrandName) {
            this.cardBrandName = cardBrandName;
        }

        public String getTailNum() {
            return tailNum;
        }

        public void setTailNum(String tailNum) {
            this.tailNum = tailNum;
        }
    }
}

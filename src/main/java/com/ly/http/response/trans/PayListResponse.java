/*
 * Holds a payment card list: a Message with an autoSelectStatus string, a brand name and a list of
 * Card entries, each with its own id, brand name and tailNum. The brand name exists both on
 * Message and on every Card, and nothing here keeps the two in step. All setters return void.
 */
package com.ly.http.response.trans;

import com.ly.base.BaseHttpResponse;

import java.util.List;

public class PayListResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public class Message{
        private String autoSelectStatus;
        private String cardBrandName;
        /**
         * This is null until set and holds the very list passed in, so later changes to that list
         * show through getCardList.
         */
        private List<Card> cardList;

        public String getAutoSelectStatus() {
            return autoSelectStatus;
        }

        public void setAutoSelectStatus(String autoSelectStatus) {
            this.autoSelectStatus = autoSelectStatus;
        }

        public String getCardBrandName() {
            return cardBrandName;
        }

        public void setCardBrandName(String cardBrandName) {
            this.cardBrandName = cardBrandName;
        }

        public List<Card> getCardList() {
            return cardList;
        }

        public void setCardList(List<Card> cardList) {
            this.cardList = cardList;
        }
    }
    /**
     * Card is a non-static inner class of PayListResponse, not of Message, so creating one needs
     * an outer response instance, as in response.new Card().
     */
    public class Card{
        private String cardId;
        private String cardBrandName;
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

/*
 * Models the transaction details shown after a prepaid order is placed: a merchant name, a default
 * card and the list of cards the user may pay with. DefaultCard and CardList hold the same three
 * fields, cardId, tailNum and cardBrandName, but are unrelated types, so a card cannot move from
 * one to the other without copying its fields. Every setter returns its own object for chaining,
 * and each field stays null until set.
 */
package com.ly.http.response.pay;

import com.ly.base.BaseHttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 预支付下单后交易详情接口
 */

public class SweepPayDetailResponse extends BaseHttpResponse {


    /**
     * message : {"merName":"1","defaultCard":{"cardId":"3","tailNum":"1","cardBrandName":"1"},"cardList":[{"cardId":"2","tailNum":"2","cardBrandName":"2"},{"cardId":"3","tailNum":"3","cardBrandName":"3"}]}
     */

    private Message message;

    public Message getMessage() {
        return message;
    }

    public SweepPayDetailResponse setMessage(Message message) {
        this.message = message;
        return this;
    }

    /**
     * Static nested, and unlike the card types it does not implement Serializable; as the sample
     * shows, defaultCard can repeat a card that is also present in cardList (cardId "3"), so the
     * same card may appear twice.
     */
    public static class Message {
        /**
         * merName : 1
         * defaultCard : {"cardId":"3","tailNum":"1","cardBrandName":"1"}
         * cardList : [{"cardId":"2","tailNum":"2","cardBrandName":"2"},{"cardId":"3","tailNum":"3","cardBrandName":"3"}]
         */

        private String merName;
        /**
         * A separate object from the cardList entries; to find the matching entry, compare cardId,
         * since neither type overrides equals and they share no supertype.
         */
        private DefaultCard defaultCard;
        private List<CardList> cardList;

        public String getMerName() {
            return merName;
        }

        public Message setMerName(String merName) {
            this.merName = merName;
            return this;
        }

        public DefaultCard getDefaultCard() {
            return defaultCard;
        }

        public Message setDefaultCard(DefaultCard defaultCard) {
            this.defaultCard = defaultCard;
            return this;
        }

        public List<CardList> getCardList() {
            return cardList;
        }

        public Message setCardList(List<CardList> cardList) {
            this.cardList = cardList;
            return this;
        }
    }

    /**
     * Serializable with a fixed version number, so its stored form stays readable as long as
     * serialVersionUID is unchanged.
     */
    public static class DefaultCard implements Serializable {
        private static final long serialVersionUID = -2060831095268719751L;
        /**
         * cardId : 3
         * tailNum : 1
         * cardBrandName : 1
         */

        private String cardId;
        private String tailNum;
        private String cardBrandName;

        public String getCardId() {
            return cardId;
        }

        public DefaultCard setCardId(String cardId) {
            this.cardId = cardId;
            return this;
        }

        public String getTailNum() {
            return tailNum;
        }

        public DefaultCard setTailNum(String tailNum) {
            this.tailNum = tailNum;
            return this;
        }

        public String getCardBrandName() {
            return cardBrandName;
        }

        public DefaultCard setCardBrandName(String cardBrandName) {
            this.cardBrandName = cardBrandName;
            return this;
        }
    }

    /**
     * One entry of cardList; every value is a string, so tailNum keeps any leading zeros it
     * arrives with.
     */
    public static class CardList implements Serializable {
        private static final long serialVersionUID = -7379657623285140497L;
        /**
         * cardId : 2
         * tailNum : 2
         * cardBrandName : 2
         */

        private String cardId;
        private String tailNum;
        private String cardBrandName;

        public String getCardId() {
            return cardId;
        }

        public CardList setCardId(String cardId) {
            this.cardId = cardId;
            return this;
        }

        public String getCardBrandName() {
            return cardBrandName;
        }

        public CardList setCardBrandName(String cardBrandName) {
            this.cardBrandName = cardBrandName;
            return this;
        }

        public String getTailNum() {
            return tailNum;
        }

        public CardList setTailNum(String tailNum) {
            this.tailNum = tailNum;
            return this;
        }
    }
}

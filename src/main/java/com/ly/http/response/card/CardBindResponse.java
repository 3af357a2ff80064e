/*
 * Returns the result of binding a card inside a nested Message: the brand name, the bound cardId
 * and softCardPkg. cardId is the same kind of value that CardDetailRequest and BankVerifyRequest
 * take. All three stay null until set.
 */
package com.ly.http.response.card;

import com.ly.base.BaseHttpResponse;

/**
 * 绑卡
 */
public class CardBindResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public static class Message {
        private String brandName;
        private String cardId;
        private String softCardPkg;

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getSoftCardPkg() {
            return softCardPkg;
        }

        public void setSoftCardPkg(String softCardPkg) {
            this.softCardPkg = softCardPkg;
        }
    }
}

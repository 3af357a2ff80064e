/*
 * Holds a Message with a list of TransitList entries, each describing one card by branch id, brand
 * id, brand name, card id and flag. Every setter in the file returns this, so the response and
 * each entry can be filled in one chain, as in entry.setBrhId(a).setCardId(b).setFlag(c). Message
 * and TransitList are non-static inner classes, so each instance belongs to an enclosing
 * TransitCardListResponse.
 */
package com.ly.http.response.transit;

import com.ly.base.BaseHttpResponse;

import java.util.List;

public class TransitCardListResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public TransitCardListResponse setMessage(Message message) {
        this.message = message;
        return this;
    }

    public class Message {
        /**
         * This is null until setList is called, and the list is stored as passed, not copied.
         */
        private List<TransitList> list;

        public List<TransitList> getList() {
            return list;
        }

        public Message setList(List<TransitList> list) {
            this.list = list;
            return this;
        }
    }

    public class TransitList {

        /**
         * flag is kept as a raw string, and nothing here limits its values.
         */
        private String brhId,brandId,brandName,cardId,flag;

        public String getBrhId() {
            return brhId;
        }

        public TransitList setBrhId(String brhId) {
            this.brhId = brhId;
            return this;
        }

        public String getBrandId() {
            return brandId;
        }

        public TransitList setBrandId(String brandId) {
            this.brandId = brandId;
            return this;
        }

        public String getBrandName() {
            return brandName;
        }

        public TransitList setBrandName(String brandName) {
            this.brandName = brandName;
            return this;
        }

        public String getCardId() {
            return cardId;
        }

        public TransitList setCardId(String cardId) {
            this.cardId = cardId;
            return this;
        }

        public String getFlag() {
            return flag;
        }

        public TransitList setFlag(String flag) {
            this.flag = flag;
            return this;
        }
    }
}

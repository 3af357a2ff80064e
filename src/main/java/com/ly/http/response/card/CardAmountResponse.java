/*
 * Wraps one amount String in a nested Message. As a fen value, "1250" stands for 12.50 yuan, and
 * nothing here parses or converts it.
 */
package com.ly.http.response.card;

import com.ly.base.BaseHttpResponse;

/**
 * 卡余额总金额; amount in fen
 */
public class CardAmountResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public static class Message {
        private String amount;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}

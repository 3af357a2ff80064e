/*
 * Carries the exhibition card balance as a string in the nested Message. Callers must parse it to
 * a number before doing arithmetic, and a null message or amount means no value was supplied.
 */
package com.ly.http.response.zhanhui;

import com.ly.base.BaseHttpResponse;

/**
 * 展会卡余额 (fen)
 */
public class GetExhibitionCardAmountResponse extends BaseHttpResponse {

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

/*
 * Wraps a single status String in a nested Message. Comparing with "0".equals(status) avoids a
 * failure when status is null, but getMessage() itself needs a null check first.
 */
package com.ly.http.response.pay;

import com.ly.base.BaseHttpResponse;

/**
 * 随行充确认; status "0" = recorded
 */
public class OfflineWalletConfirmResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public static class Message {
        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}

/*
 * Holds a single Message whose only field is walletRechargePassToken, read as
 * getMessage().getWalletRechargePassToken(). It stays null when the message or the token was never
 * set.
 */
package com.ly.http.response.suixingchong;

import com.ly.base.BaseHttpResponse;

public class OfflineWalletSoftResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    /**
     * Both setters in this file return this: response.setMessage(m) returns the response, and
     * m.setWalletRechargePassToken(t) returns m itself.
     */
    public OfflineWalletSoftResponse setMessage(Message message) {
        this.message = message;
        return this;
    }

    public class Message {
        private String walletRechargePassToken;

        public String getWalletRechargePassToken() {
            return walletRechargePassToken;
        }

        public Message setWalletRechargePassToken(String walletRechargePassToken) {
            this.walletRechargePassToken = walletRechargePassToken;
            return this;
        }
    }
}

/*
 * Wraps the single qrCode string produced for a refund in a nested Message, the same shape as
 * QRCreateResponse. Read it with getMessage().getQrCode() after checking that getMessage() is not
 * null.
 */
package com.ly.http.response.bill;

import com.ly.base.BaseHttpResponse;

/**
 * 退款二维码
 */
public class RefundCodeCreateResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public static class Message {
        private String qrCode;

        public String getQrCode() {
            return qrCode;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }
    }
}

/*
 * Carries one qrCode string for a payment code in a nested Message, shaped like
 * RefundCodeCreateResponse. Check getMessage() for null before calling getQrCode().
 */
package com.ly.http.response.codescan;

import com.ly.base.BaseHttpResponse;

/**
 * 生成付款二维码
 */
public class QRCreateResponse extends BaseHttpResponse {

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

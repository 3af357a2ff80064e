/*
 * Returns the opened exhibition card directly as a SoftCard in the message field, without the
 * nested Message wrapper the other replies use.
 */
package com.ly.http.response.zhanhui;

import com.ly.base.BaseHttpResponse;
import com.ly.softcard.SoftCard;

/**
 * 展会开卡
 */
public class GetZhanhuiOpenCardResponse extends BaseHttpResponse {

    private SoftCard message;

    public SoftCard getMessage() {
        return message;
    }

    public void setMessage(SoftCard message) {
        this.message = message;
    }
}

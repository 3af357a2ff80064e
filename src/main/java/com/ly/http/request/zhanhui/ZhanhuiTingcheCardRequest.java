/*
 * Sends only a type value, the same String field that ZhanhuiCardAmountRequest uses, to fetch a
 * card id.
 */
package com.ly.http.request.zhanhui;

import com.ly.base.BaseHttpRequest;

/**
 * 展会卡号 personal/exhibitionCard/getCardId.do
 */
public class ZhanhuiTingcheCardRequest extends BaseHttpRequest {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

/*
 * Carries just a type String to open a card, mirroring the single field of
 * ZhanhuiTingcheCardRequest.
 */
package com.ly.http.request.zhanhui;

import com.ly.base.BaseHttpRequest;

/**
 * 展会开卡 personal/exhibitionCard/openCard.do
 */
public class ZhanhuiTingcheOpenCardRequest extends BaseHttpRequest {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

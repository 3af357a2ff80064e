/*
 * Carries one pid for the bind call; CardBindResponse returns the resulting cardId and brand
 * details.
 */
package com.ly.http.request.card;

import com.ly.base.BaseHttpRequest;

/**
 * 绑卡 personal/cards/bind.do
 */
public class CardBindRequest extends BaseHttpRequest {

    private String pid;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}

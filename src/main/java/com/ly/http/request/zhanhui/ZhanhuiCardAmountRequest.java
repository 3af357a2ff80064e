/*
 * Holds a card type and a cardId for a balance lookup. type is a String, so callers pass "0" or
 * "1" as text rather than as numbers.
 */
package com.ly.http.request.zhanhui;

import com.ly.base.BaseHttpRequest;

/**
 * 展会卡余额 personal/exhibitionCard/cardAmount.do; type 0 公交, 1 停车
 */
public class ZhanhuiCardAmountRequest extends BaseHttpRequest {

    private String type;
    private String cardId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}

/*
 * Holds the single cardId whose details are requested; the value is stored as given and stays null
 * until set.
 */
package com.ly.http.request.card;

import com.ly.base.BaseHttpRequest;

/**
 * 卡详情 personal/tat/cards/detail.do
 */
public class CardDetailRequest extends BaseHttpRequest {

    private String cardId;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}

/*
 * Request bean carrying a card id and a prdtId as plain strings on top of BaseHttpRequest. Nothing
 * is validated, so unset fields stay null.
 */
package com.ly.http.request.card;

import com.ly.base.BaseHttpRequest;

public class CardAmountRequest extends BaseHttpRequest {

    private static final long serialVersionUID = 4831201134826858370L;

    private String cardId;
    private String prdtId;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getPrdtId() {
        return prdtId;
    }

    public void setPrdtId(String prdtId) {
        this.prdtId = prdtId;
    }
}

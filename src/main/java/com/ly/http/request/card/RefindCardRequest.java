/*
 * Request bean with a single cardId field. Its setter returns this, so creating the request and
 * setting the id fit in one expression.
 */
package com.ly.http.request.card;

import com.ly.base.BaseHttpRequest;

public class RefindCardRequest extends BaseHttpRequest {

    private static final long serialVersionUID = 2292138788172095782L;

    private String cardId;

    public String getCardId() {
        return cardId;
    }

    public RefindCardRequest setCardId(String cardId) {
        this.cardId = cardId;
        return this;
    }
}

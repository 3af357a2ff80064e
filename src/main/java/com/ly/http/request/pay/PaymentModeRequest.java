/*
 * Carries four identifiers, cardId, brhId, prdtId and brandId, over BaseHttpRequest. Each setter
 * returns this, so all four can be set in one chain. Values are stored exactly as given, null
 * included, with no checks.
 */
package com.ly.http.request.pay;

import com.ly.base.BaseHttpRequest;

public class PaymentModeRequest extends BaseHttpRequest {

    private String cardId;
    private String brhId;
    private String prdtId;
    private String brandId;

    public String getBrandId() {
        return brandId;
    }

    /**
     * Returns this for chaining, as every setter in this class does.
     */
    public PaymentModeRequest setBrandId(String brandId) {
        this.brandId = brandId;
        return this;
    }

    public String getBrhId() {
        return brhId;
    }

    public PaymentModeRequest setBrhId(String brhId) {
        this.brhId = brhId;
        return this;
    }

    public String getCardId() {
        return cardId;
    }

    public PaymentModeRequest setCardId(String cardId) {
        this.cardId = cardId;
        return this;
    }

    public String getPrdtId() {
        return prdtId;
    }

    public PaymentModeRequest setPrdtId(String prdtId) {
        this.prdtId = prdtId;
        return this;
    }
}

/*
 * Carries a single amount string over BaseHttpRequest. It is stored unparsed, and its setter
 * returns this so it can be chained.
 */
package com.ly.http.request.pay;

import com.ly.base.BaseHttpRequest;

public class SweepCheckPassRequest extends BaseHttpRequest {
    private static final long serialVersionUID = 2399957423952541928L;
    private String amount;

    public String getAmount() {
        return amount;
    }

    public SweepCheckPassRequest setAmount(String amount) {
        this.amount = amount;
        return this;
    }
}

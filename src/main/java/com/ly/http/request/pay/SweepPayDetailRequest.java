/*
 * Carries one merId string over BaseHttpRequest, with a chainable setter and a fixed serialization
 * version value.
 */
package com.ly.http.request.pay;

import com.ly.base.BaseHttpRequest;

public class SweepPayDetailRequest extends BaseHttpRequest {
    private static final long serialVersionUID = -6544479346323698994L;
    private String merId;

    public String getMerId() {
        return merId;
    }

    public SweepPayDetailRequest setMerId(String merId) {
        this.merId = merId;
        return this;
    }
}

/*
 * Adds one merId string to whatever BaseHttpRequest supplies, read through a getter and set
 * through a chainable setter.
 */
package com.ly.http.request.groundpromotion;

import com.ly.base.BaseHttpRequest;

public class GroundMerRequest extends BaseHttpRequest {
    private String merId;

    public String getMerId() {
        return merId;
    }

    public GroundMerRequest setMerId(String merId) {
        this.merId = merId;
        return this;
    }
}

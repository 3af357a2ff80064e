/*
 * Request bean holding isBind and smsPassToken as raw strings on top of BaseHttpRequest. Because
 * isBind is a String rather than a boolean, callers must agree on its text values.
 */
package com.ly.http.request.card;

import com.ly.base.BaseHttpRequest;

public class ForgetSubmitRequest extends BaseHttpRequest {
    private static final long serialVersionUID = 2056660643661756524L;

    private String isBind;
    private String smsPassToken;

    public String getIsBind() {
        return isBind;
    }

    public void setIsBind(String isBind) {
        this.isBind = isBind;
    }

    public String getSmsPassToken() {
        return smsPassToken;
    }

    public void setSmsPassToken(String smsPassToken) {
        this.smsPassToken = smsPassToken;
    }
}

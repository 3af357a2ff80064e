/*
 * Carries a single string payload, and setMessage returns this, so new
 * GetSecurityControlResponse().setMessage(text) yields the filled object.
 */
package com.ly.http.response.security;

import com.ly.base.BaseHttpResponse;

public class GetSecurityControlResponse extends BaseHttpResponse {

    private String message;

    public String getMessage() {
        return message;
    }

    public GetSecurityControlResponse setMessage(String message) {
        this.message = message;
        return this;
    }
}

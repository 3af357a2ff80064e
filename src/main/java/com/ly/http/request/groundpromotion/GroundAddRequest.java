/*
 * Holds a single code string behind a getter and a chainable setter; unlike the other request
 * types here it extends no base class.
 */
package com.ly.http.request.groundpromotion;

public class GroundAddRequest {
    private String code;

    public String getCode() {
        return code;
    }

    /**
     * Returns this so the call can be chained.
     */
    public GroundAddRequest setCode(String code) {
        this.code = code;
        return this;
    }
}

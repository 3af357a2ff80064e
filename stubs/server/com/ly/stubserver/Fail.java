// Part of the replacement server standing in for the app's back end: a failed answer thrown by an endpoint.
package com.ly.stubserver;

import com.google.gson.JsonElement;

public class Fail extends Exception {
    public final String retCode;
    public final String retInfo;
    public final JsonElement body;

    public Fail(String retCode, String retInfo) {
        this(retCode, retInfo, null);
    }

    public Fail(String retCode, String retInfo, Object message) {
        super(retCode + " " + retInfo);
        this.retCode = retCode;
        this.retInfo = retInfo;
        this.body = message == null ? null : Reply.tree(message);
    }
}

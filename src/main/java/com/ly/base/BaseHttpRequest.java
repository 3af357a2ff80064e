/*
 * Base of the request bodies; subclasses inherit the application id, which callers set through
 * setAppId.
 */
package com.ly.base;

import java.io.Serializable;

/**
 * Base of every request body; sent as the JSON of its fields.
 */
public class BaseHttpRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}

// Part of the replacement server standing in for the app's back end: one request handler.
package com.ly.stubserver;

import com.google.gson.JsonObject;

public interface Endpoint {
    // Returns the whole envelope (Reply.ok / Reply.fail); may throw Fail instead of returning a failure.
    JsonObject handle(Req r) throws Fail;
}

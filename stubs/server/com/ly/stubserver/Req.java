// Part of the replacement server standing in for the app's back end: one incoming request.
package com.ly.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Req {
    public final Store store;
    public final String method;
    public final String prefix;       // "/AppCommon/app/", "/AppManage/app/" or "/ZCAppmanage/app/"
    public final String path;         // after the prefix, e.g. "user/login.do"
    public final Map<String, List<String>> headers;
    public final byte[] raw;
    public final JsonObject body;     // the JSON body, {} when empty or not JSON
    public final Map<String, String> params = new HashMap<String, String>(); // query and form fields

    public Req(Store store, String method, String prefix, String path, Map<String, List<String>> headers,
               byte[] raw, JsonObject body) {
        this.store = store;
        this.method = method;
        this.prefix = prefix;
        this.path = path;
        this.headers = headers;
        this.raw = raw;
        this.body = body;
    }

    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    public String token() {
        String t = header("X-APP-TOKEN");
        return t == null ? "" : t.trim();
    }

    // the logged-in user, or null
    public Store.User userOrNull() {
        return store.userByToken(token());
    }

    // the logged-in user; a missing or unknown token answers token_invalid
    public Store.User user() throws Fail {
        Store.User u = userOrNull();
        if (u == null) {
            throw new Fail("token_invalid", "登录已失效，请重新登录");
        }
        return u;
    }

    // a body field (or query/form field) as text, "" when absent
    public String str(String name) {
        JsonElement e = body.get(name);
        if (e == null || e.isJsonNull()) {
            String p = params.get(name);
            return p == null ? "" : p;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    // a required field: empty answers E_PARAM
    public String need(String name, String info) throws Fail {
        String v = str(name).trim();
        if (v.length() == 0) {
            throw new Fail("E_PARAM", info);
        }
        return v;
    }
}

// Part of the replacement server standing in for the app's back end: the response envelope.
package com.ly.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Reply {
    public static final Gson GSON = new Gson();

    public static JsonObject of(String retCode, String retInfo, boolean successful, Object message) {
        JsonObject head = new JsonObject();
        head.addProperty("retCode", retCode);
        head.addProperty("retInfo", retInfo);
        head.addProperty("successful", successful);
        JsonObject o = new JsonObject();
        o.add("head", head);
        if (message != null) {
            o.add("message", tree(message));
        }
        return o;
    }

    public static JsonObject ok(Object message) {
        return of("0000", "成功", true, message);
    }

    public static JsonObject ok() {
        return ok(null);
    }

    public static JsonObject fail(String retCode, String retInfo) {
        return of(retCode, retInfo, false, null);
    }

    public static JsonObject fail(String retCode, String retInfo, Object message) {
        return of(retCode, retInfo, false, message);
    }

    public static JsonElement tree(Object o) {
        return o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o);
    }

    // obj("k1", v1, "k2", v2, ...): null values are left out, other non-JSON values become strings
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) {
                continue;
            }
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else if (v instanceof String || v instanceof Number || v instanceof Character) {
                o.addProperty((String) kv[i], String.valueOf(v));
            } else {
                o.add((String) kv[i], GSON.toJsonTree(v));
            }
        }
        return o;
    }
}

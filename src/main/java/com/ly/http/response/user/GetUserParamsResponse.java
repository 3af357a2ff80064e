/*
 * Returns user parameters as a loose map instead of a typed Message, so values arrive as Object
 * and each caller must cast them to the type it expects.
 */
package com.ly.http.response.user;

import com.ly.base.BaseHttpResponse;

import java.util.Map;

/**
 * 用户参数: keys "p_" + requested key
 */
public class GetUserParamsResponse extends BaseHttpResponse {

    private Map<String, Object> message;

    public Map<String, Object> getMessage() {
        return message;
    }

    public void setMessage(Map<String, Object> message) {
        this.message = message;
    }
}

/*
 * Carries a key-to-value map of user parameters. The setter keeps the caller's map reference, so
 * changing that map afterwards changes what this request holds.
 */
package com.ly.http.request.user;

import com.ly.base.BaseHttpRequest;

import java.util.Map;

/**
 * 修改用户参数 user/updateUserParams.do
 */
public class UpdateUserParamsRequest extends BaseHttpRequest {

    private Map<String, Object> userParams;

    public Map<String, Object> getUserParams() {
        return userParams;
    }

    public void setUserParams(Map<String, Object> userParams) {
        this.userParams = userParams;
    }
}

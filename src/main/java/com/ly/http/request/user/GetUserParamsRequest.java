/*
 * Lists the parameter keys to read. The setter keeps the caller's list reference itself, so later
 * changes to that list show through getParamKeys.
 */
package com.ly.http.request.user;

import com.ly.base.BaseHttpRequest;

import java.util.List;

/**
 * 查询用户参数 user/getUserParams.do
 */
public class GetUserParamsRequest extends BaseHttpRequest {

    private List<String> paramKeys;

    public List<String> getParamKeys() {
        return paramKeys;
    }

    public void setParamKeys(List<String> paramKeys) {
        this.paramKeys = paramKeys;
    }
}

/*
 * Holds one phone string used to look up a user, kept exactly as given with no format check.
 */
package com.ly.http.request.user;

import com.ly.base.BaseHttpRequest;

/**
 * 根据手机号查询用户 user/queryUserInfoByPhone.do
 */
public class QueryUserInfoByPhoneRequest extends BaseHttpRequest {

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

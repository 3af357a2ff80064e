/*
 * Holds the single phone string checked for an existing user, stored as given and null if unset.
 */
package com.ly.http.request.user;

import com.ly.base.BaseHttpRequest;

/**
 * 校验用户是否存在 user/userIsExist.do
 */
public class UserCheckExistRequest extends BaseHttpRequest {

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

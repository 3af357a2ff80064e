/*
 * Pairs userName with pwd for login. Both are plain Strings stored unchanged; no trimming or
 * encoding is done here.
 */
package com.ly.http.request.user;

import com.ly.base.BaseHttpRequest;

/**
 * 登录 user/toLogin.do
 */
public class UserLoginRequest extends BaseHttpRequest {

    private String userName;
    private String pwd;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}

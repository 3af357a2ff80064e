/*
 * Carries the current pwd alongside newPwd for a login-password change. Both are plain Strings,
 * and nothing here compares or validates them.
 */
package com.ly.http.request.user;

import com.ly.base.BaseHttpRequest;

/**
 * 修改登录密码 user/updateLoginPwd.do
 */
public class UpdateLoginPwdRequest extends BaseHttpRequest {

    private String pwd;
    private String newPwd;

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }
}

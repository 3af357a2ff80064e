/*
 * Combines a user name, the new login password and smsPassToken for a reset. The token's name
 * matches the one UserRegisterRequest and UpdatePayPwdRequest also carry. All values are stored as
 * given.
 */
package com.ly.http.request.user;

import com.ly.base.BaseHttpRequest;

/**
 * 重置登录密码 user/resetLoginPwd.do
 */
public class ResetLoginPwdRequest extends BaseHttpRequest {

    private String userName;
    private String newPwd;
    private String smsPassToken;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    public String getSmsPassToken() {
        return smsPassToken;
    }

    public void setSmsPassToken(String smsPassToken) {
        this.smsPassToken = smsPassToken;
    }
}

/*
 * Collects the sign-up values in one bean: nickName, phone, pwd, inviteCode and smsPassToken. The
 * last shares its name with the token in ResetLoginPwdRequest and UpdatePayPwdRequest. Every field
 * is a separate String kept exactly as set, so an omitted inviteCode or nickName stays null and
 * nothing here fills in a default.
 */
package com.ly.http.request.user;

import com.ly.base.BaseHttpRequest;

/**
 * 注册 user/register.do
 */
public class UserRegisterRequest extends BaseHttpRequest {

    private String nickName;
    private String phone;
    private String pwd;
    private String inviteCode;
    private String smsPassToken;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getSmsPassToken() {
        return smsPassToken;
    }

    public void setSmsPassToken(String smsPassToken) {
        this.smsPassToken = smsPassToken;
    }
}

/*
 * Plain holder of the logged-in user's fields. BaseApplication keeps one instance and replaces
 * null with an empty one, so every field is null until login fills it.
 */
package com.ly.base;

/**
 * The logged-in user, filled from the login answer.
 */
public class LoginInfo {

    private String nickName;
    /**
     * BaseApplication.bindService builds the push topic from this value, so it must be set before
     * bindService is called.
     */
    private String userId;
    /**
     * Copied into every saved payment notification record as the user.
     */
    private String userName;
    private String authStatus;
    private String paypwdStatus;
    private String invite_code;
    private String realName;
    private String staff_sta;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getPaypwdStatus() {
        return paypwdStatus;
    }

    public void setPaypwdStatus(String paypwdStatus) {
        this.paypwdStatus = paypwdStatus;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getStaff_sta() {
        return staff_sta;
    }

    public void setStaff_sta(String staff_sta) {
        this.staff_sta = staff_sta;
    }
}

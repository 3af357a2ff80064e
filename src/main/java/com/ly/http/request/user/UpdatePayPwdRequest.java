/*
 * Sends the current payPwd, the replacement newPayPwd and an smsPassToken together in one request.
 * ResetPayPwdRequest differs: it uses resetPwdToken instead of the old password. All three values
 * are stored unchanged.
 */
package com.ly.http.request.user;

import com.ly.base.BaseHttpRequest;

/**
 * 修改支付密码 user/updatePayPwd.do
 */
public class UpdatePayPwdRequest extends BaseHttpRequest {

    private String payPwd;
    private String newPayPwd;
    private String smsPassToken;

    public String getPayPwd() {
        return payPwd;
    }

    public void setPayPwd(String payPwd) {
        this.payPwd = payPwd;
    }

    public String getNewPayPwd() {
        return newPayPwd;
    }

    public void setNewPayPwd(String newPayPwd) {
        this.newPayPwd = newPayPwd;
    }

    public String getSmsPassToken() {
        return smsPassToken;
    }

    public void setSmsPassToken(String smsPassToken) {
        this.smsPassToken = smsPassToken;
    }
}

/*
 * Carries a new payment password together with resetPwdToken. The class stores both exactly as
 * given and does no encoding or checking of its own.
 */
package com.ly.http.request.pay;

import com.ly.base.BaseHttpRequest;

/**
 * 重置支付密码 user/resetPayPwd.do
 */
public class ResetPayPwdRequest extends BaseHttpRequest {

    private String newPayPwd;
    private String resetPwdToken;

    public String getNewPayPwd() {
        return newPayPwd;
    }

    public void setNewPayPwd(String newPayPwd) {
        this.newPayPwd = newPayPwd;
    }

    public String getResetPwdToken() {
        return resetPwdToken;
    }

    public void setResetPwdToken(String resetPwdToken) {
        this.resetPwdToken = resetPwdToken;
    }
}

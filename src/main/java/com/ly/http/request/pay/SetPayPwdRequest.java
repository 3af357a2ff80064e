/*
 * Holds the one payPwd value to set, stored exactly as passed with no length or format check.
 */
package com.ly.http.request.pay;

import com.ly.base.BaseHttpRequest;

/**
 * 设置支付密码 user/setPayPwd.do
 */
public class SetPayPwdRequest extends BaseHttpRequest {

    private String payPwd;

    public String getPayPwd() {
        return payPwd;
    }

    public void setPayPwd(String payPwd) {
        this.payPwd = payPwd;
    }
}

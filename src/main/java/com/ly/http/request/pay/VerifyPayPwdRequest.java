/*
 * Carries the payPwd to check; the resulting token comes back in VerifyPayPwdResponse.Message.
 */
package com.ly.http.request.pay;

import com.ly.base.BaseHttpRequest;

/**
 * 校验支付密码 user/validPayPwd.do
 */
public class VerifyPayPwdRequest extends BaseHttpRequest {

    private String payPwd;

    public String getPayPwd() {
        return payPwd;
    }

    public void setPayPwd(String payPwd) {
        this.payPwd = payPwd;
    }
}

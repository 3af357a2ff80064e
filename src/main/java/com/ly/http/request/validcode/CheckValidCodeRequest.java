/*
 * Pairs a phone number with the validCode entered for it. SendValidCodeRequest targets the same
 * phone, and this class does no comparison itself.
 */
package com.ly.http.request.validcode;

import com.ly.base.BaseHttpRequest;

/**
 * 校验短信验证码 sms/checkValidCode.do
 */
public class CheckValidCodeRequest extends BaseHttpRequest {

    private String phone;
    private String validCode;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getValidCode() {
        return validCode;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }
}

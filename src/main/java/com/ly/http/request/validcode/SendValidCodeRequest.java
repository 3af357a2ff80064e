/*
 * Names the phone that receives an SMS code and the templateId to use. Both are Strings stored as
 * given, with no phone-format check here.
 */
package com.ly.http.request.validcode;

import com.ly.base.BaseHttpRequest;

/**
 * 发送短信验证码 sms/sendValidCode.do
 */
public class SendValidCodeRequest extends BaseHttpRequest {

    private String phone;
    private String templateId;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}

/*
 * Requests an SMS code addressed by userName instead of phone, otherwise matching
 * SendValidCodeRequest. templateId is an opaque String passed through unchanged.
 */
package com.ly.http.request.validcode;

import com.ly.base.BaseHttpRequest;

/**
 * 根据用户名发送验证码 sms/sendValidCodeByUserName.do
 */
public class SendValidCodeByNameRequest extends BaseHttpRequest {

    private String userName;
    private String templateId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}

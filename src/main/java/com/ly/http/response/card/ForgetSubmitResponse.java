package com.ly.http.response.card;

import com.ly.base.BaseHttpResponse;

/**
 * 忘记密码提交 (no caller)
 */
public class ForgetSubmitResponse extends BaseHttpResponse {
}

package com.ly.http.response.card;

import com.ly.base.BaseHttpResponse;

/**
 * 绑定身份证提交 (no caller)
 */
public class BindSubmitResponse extends BaseHttpResponse {
}

package com.ly.http.response.card;

import com.ly.base.BaseHttpResponse;

/**
 * 绑定身份证验证 (no caller)
 */
public class BindIdentityResponse extends BaseHttpResponse {
}

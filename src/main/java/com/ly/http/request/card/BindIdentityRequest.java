package com.ly.http.request.card;

import com.ly.base.BaseHttpRequest;

/**
 * 绑定身份证验证 personal/bind/identifi.do (no caller)
 */
public class BindIdentityRequest extends BaseHttpRequest {
}

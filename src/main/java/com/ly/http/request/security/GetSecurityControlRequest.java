/*
 * Requests a security control with a single rmc value, whose setter returns this so the request
 * can be built in one expression.
 */
package com.ly.http.request.security;

import com.ly.base.BaseHttpRequest;

/**
 * 获取安全控件请求类
 */
public class GetSecurityControlRequest extends BaseHttpRequest {
	private static final long serialVersionUID = 8632636099675750906L;
	
	private String rmc;

	public String getRmc() {
		return rmc;
	}

	public GetSecurityControlRequest setRmc(String rmc) {
		this.rmc = rmc;
		return this;
	}
}

/*
 * Sets the default payment card, carrying the card ID, the auto-select switch and a pay-password
 * token, each stored as a String through void setters.
 */
package com.ly.http.request.trans;

import com.ly.base.BaseHttpRequest;

/**
 * 设置默认支付卡请求类
 */
public class UpdatePayCardRequest extends BaseHttpRequest {

	private static final long serialVersionUID = -7644221213040923126L;
	/**
	 * 设置自动选卡状态 0：关 1：开
	 */
	private String autoSelectStatus;
	
	/**
	 * 银行卡ID
	 */
	private String cardId;
	
	/**
	 * 支付密码
	 */
	private String payPwdPassToken;

	public String getPayPwdPassToken() {
		return payPwdPassToken;
	}

	public void setPayPwdPassToken(String payPwdPassToken) {
		this.payPwdPassToken = payPwdPassToken;
	}

	public String getAutoSelectStatus() {
		return autoSelectStatus;
	}

	/**
	 * No check limits the value to "0" or "1", so any String, including null, is stored as passed.
	 */
	public void setAutoSelectStatus(String autoSelectStatus) {
		this.autoSelectStatus = autoSelectStatus;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
}

/*
 * Carries a new pay password together with a reset token and an SMS pass token. All three setters
 * return this, so the whole request can be built in one chain, in any order.
 */
package com.ly.http.request.user;

import com.ly.base.BaseHttpRequest;

/**
 * 忘记或重置支付密码（有旧密码） 请求类
 */
public class UpdatePayPwdMoreRequest extends BaseHttpRequest {

	private static final long serialVersionUID = -4003148975641670641L;
	/**
	 * 旧支付密码更新后得到的Token，用作忘记或重置密码后密码更新成功后传入
	 */
	private String resetPwdToken;
	
	/**
	 * 新支付密码
	 */
	private String newPayPwd;
	
	/**
	 * Unlike the other two fields it has no field comment, and it is set and read only through the
	 * chaining accessors below.
	 */
	private String smsPassToken;

	
	public String getSmsPassToken() {
		return smsPassToken;
	}
	public UpdatePayPwdMoreRequest setSmsPassToken(String smsPassToken) {
		this.smsPassToken = smsPassToken;
		return this;
	}
	public String getResetPwdToken() {
		return resetPwdToken;
	}
	public UpdatePayPwdMoreRequest setResetPwdToken(String resetPwdToken) {
		this.resetPwdToken = resetPwdToken;
		return this;
	}
	public String getNewPayPwd() {
		return newPayPwd;
	}
	/**
	 * The new password is stored exactly as given, with no hashing, length or format check in this
	 * class.
	 */
	public UpdatePayPwdMoreRequest setNewPayPwd(String newPayPwd) {
		this.newPayPwd = newPayPwd;
		return this;
	}
}

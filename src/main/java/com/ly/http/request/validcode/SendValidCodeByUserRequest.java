/*
 * Carries the identity number, real name and template id sent when requesting a verification code
 * for setting the trade password. Each setter returns this, so a request can be filled in one
 * chained expression.
 */
package com.ly.http.request.validcode;

import com.ly.base.BaseHttpRequest;

/**
 * 交易密码的设置--发送验证码
 * 
 *
 */
public class SendValidCodeByUserRequest extends BaseHttpRequest {
	private static final long serialVersionUID = -2875388238900147655L;
	
	private String cardNo;//证件号码
	
	private String realName;//真实姓名
	
	/**
	 * Stays null unless setTemplateId is called; no default is applied here.
	 */
	private String templateId;//模板标识

	
	public String getRealName() {
		return realName;
	}

	public SendValidCodeByUserRequest setRealName(String realName) {
		this.realName = realName;
		return this;
	}

	public String getCardNo() {
		return cardNo;
	}

	public SendValidCodeByUserRequest setCardNo(String cardNo) {
		this.cardNo = cardNo;
		return this;
	}
	
	public String getTemplateId() {
		return templateId;
	}

	public SendValidCodeByUserRequest setTemplateId(String templateId) {
		this.templateId = templateId;
		return this;
	}
	
}

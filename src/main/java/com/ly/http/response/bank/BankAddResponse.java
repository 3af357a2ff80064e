/*
 * Holds the reply to adding a bank card: message carries the order time, recharge amount and
 * binding authorization token, all as strings. The Message setters return this for chaining, but
 * the outer setMessage returns void.
 */
package com.ly.http.response.bank;

import com.ly.base.BaseHttpResponse;

/**
 * 添加银行卡--返回绑卡鉴权令牌
 * 
 *
 */
public class BankAddResponse extends BaseHttpResponse {
	
	private Message message;
	
	public Message getMessage() {
		return message;
	}
	public void setMessage(Message message) {
		this.message = message;
	}

	/**
	 * Non-static inner class, so each instance needs an enclosing BankAddResponse.
	 */
	public class Message {
		private String orderTime;//交易时间
		private String rechargeAmt;//充值金额
		private String resetPwdToken;//绑卡鉴权令牌
		
		public String getOrderTime() {
			return orderTime;
		}
		public Message setOrderTime(String orderTime) {
			this.orderTime = orderTime;
			return this;
		}
		public String getRechargeAmt() {
			return rechargeAmt;
		}
		public Message setRechargeAmt(String rechargeAmt) {
			this.rechargeAmt = rechargeAmt;
			return this;
		}
		public String getResetPwdToken() {
			return resetPwdToken;
		}
		public Message setResetPwdToken(String resetPwdToken) {
			this.resetPwdToken = resetPwdToken;
			return this;
		}
		
	}
}

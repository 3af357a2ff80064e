/*
 * Holds a user's rebate summary under one Message field. Every value is kept as a String,
 * including balances and head counts, so callers must parse a value before doing arithmetic with
 * it. A field that was never set reads as null.
 */
package com.ly.http.response.fanli;

import com.ly.base.BaseHttpResponse;

/**
* <p/>
* 获取用户返利明细
*/
public class getRebateInfoResponse extends BaseHttpResponse {

	private Message message;

	/**
	 * Static nested, so it can be created without an enclosing getRebateInfoResponse instance;
	 * each setter returns this for chaining.
	 */
	public static class Message {

		private String rebateScore;//佣金余额
		private String rebateAmount;//累计佣金
		private String invitePsUserTotal;//邀请的消费者人数
		private String inviteMcUserTotal;//邀请的商户人数

		public String getRebateScore() {
			return rebateScore;
		}

		public Message setRebateScore(String rebateScore) {
			this.rebateScore = rebateScore;return this;
		}

		public String getRebateAmount() {
			return rebateAmount;
		}

		public Message setRebateAmount(String rebateAmount) {
			this.rebateAmount = rebateAmount;return this;
		}

		public String getInvitePsUserTotal() {
			return invitePsUserTotal;
		}

		public Message setInvitePsUserTotal(String invitePsUserTotal) {
			this.invitePsUserTotal = invitePsUserTotal;return this;
		}

		public String getInviteMcUserTotal() {
			return inviteMcUserTotal;
		}

		public Message setInviteMcUserTotal(String inviteMcUserTotal) {
			this.inviteMcUserTotal = inviteMcUserTotal;return this;
		}

	}

	public Message getMessage() {
		return message;
	}

	public getRebateInfoResponse setMessage(Message message) {
		this.message = message;return this;
	}
	
}

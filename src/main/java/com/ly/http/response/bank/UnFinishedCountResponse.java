/*
 * Holds the unsettled-order count as a String in message.count; callers parse it themselves.
 */
package com.ly.http.response.bank;

import com.ly.base.BaseHttpResponse;

/**
 * 查询未结算订单的数量
 *
 */
public class UnFinishedCountResponse extends BaseHttpResponse {
	private Message message;
	
	public Message getMessage() {
		return message;
	}

	public UnFinishedCountResponse setMessage(Message message) {
		this.message = message;
		return this;
	}

	/**
	 * Static nested, so it can be created without a response instance.
	 */
	public static final class Message {
		private String count;//数量

		public String getCount() {
			return count;
		}

		public Message setCount(String count) {
			this.count = count;
			return this;
		}
		
	}
	
}

/*
 * Holds only an order id for an offline recharge. Message is a non-static inner class, so it has
 * to be built from an existing response, e.g. response.new Message().
 */
package com.ly.http.response.pay;

import com.ly.base.BaseHttpResponse;

public class OfflineRechargeResponse extends BaseHttpResponse {

	private Message message;

	public class Message {

		private String orderId;

		public String getOrderId() {
			return orderId;
		}

		public Message setOrderId(String orderId) {
			this.orderId = orderId;return this;
		}
	}

	public Message getMessage() {
		return message;
	}

	public OfflineRechargeResponse setMessage(Message message) {
		this.message = message;return this;
	}
}

/*
 * Response body for a direct-recharge code request. The response holds one Message with a mobile
 * number, an order id and a token, all as plain strings. Every setter returns its own object, so a
 * Message can be filled in one chained expression and passed to setMessage.
 */
package com.ly.http.response.directrecharge;

import com.ly.base.BaseHttpResponse;

public class DirectCodeResponse extends BaseHttpResponse {

	private Message message;

	public static class Message {

		private String mobile;
		private String orderId;
		private String token;

		public String getMobile() {
			return mobile;
		}

		public Message setMobile(String mobile) {
			this.mobile = mobile;return this;
		}

		public String getOrderId() {
			return orderId;
		}

		public Message setOrderId(String orderId) {
			this.orderId = orderId;return this;
		}

		public String getToken() {
			return token;
		}

		public Message setToken(String token) {
			this.token = token;return this;
		}
	}

	public Message getMessage() {
		return message;
	}

	public DirectCodeResponse setMessage(Message message) {
		this.message = message;return this;
	}
	
}

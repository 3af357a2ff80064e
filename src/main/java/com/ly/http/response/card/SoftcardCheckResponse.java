/*
 * Holds the check code reply: message.check is the code string, and both setters return this for
 * chaining.
 */
package com.ly.http.response.card;

import com.ly.base.BaseHttpResponse;

/**
 * 获取校验码
 *
 */
public class SoftcardCheckResponse extends BaseHttpResponse {

	private Message message;

	public Message getMessage() {
		return message;
	}

	public SoftcardCheckResponse setMessage(Message message) {
		this.message = message;
		return this;
	}

	/**
	 * Non-static inner class; create it as response.new Message().
	 */
	public class Message {
		private String check;// 校验码

		public String getCheck() {
			return check;
		}

		public Message setCheck(String check) {
			this.check = check;
			return this;
		}

	}
}

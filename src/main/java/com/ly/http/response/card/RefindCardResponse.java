/*
 * Holds the balance query reply, whose message is a single SoftCard; setMessage returns void.
 */
package com.ly.http.response.card;

import com.ly.base.BaseHttpResponse;
import com.ly.softcard.SoftCard;

/**
 * 查询余额（查询卡券列表）
 *
 */
public class RefindCardResponse extends BaseHttpResponse {
	private SoftCard message;

	public SoftCard getMessage() {
		return message;
	}

	public void setMessage(SoftCard message) {
		this.message = message;
	}

}

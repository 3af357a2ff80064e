/*
 * Asks for transit recharge product data for one source card ID, set through a setter that returns
 * this.
 */
package com.ly.http.request.transit;

import com.ly.base.BaseHttpRequest;

/**
 * 公交充值产品信息请求类
 */
public class TransitCardRequest extends BaseHttpRequest {

	/**
	 * 转出卡id
	 */
	private String cardId;

	public String getCardId() {
		return cardId;
	}

	public TransitCardRequest setCardId(String cardId) {
		this.cardId = cardId;
		return this;
	}

}

/*
 * Asks for a hard card's details using a card ID and its check data, both plain Strings set
 * through void setters and kept as given.
 */
package com.ly.http.request.suixingchong;

import com.ly.base.BaseHttpRequest;

/**
 * 硬卡详情请求
 */
public class HardCardDetailRequest extends BaseHttpRequest {

	private static final long serialVersionUID = -7945601765023432215L;
	private String cardId;
	private String checkData;

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCheckData() {
		return checkData;
	}

	public void setCheckData(String checkData) {
		this.checkData = checkData;
	}

	

}

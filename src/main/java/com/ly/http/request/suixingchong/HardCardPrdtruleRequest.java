/*
 * Holds the product, card and brhId values for fetching product rules. It has the same three
 * fields as PrdtRuleRequest in the recharge package but is a separate class with its own
 * serialVersionUID.
 */
package com.ly.http.request.suixingchong;

import com.ly.base.BaseHttpRequest;

/**
 * 获取虚拟充值产品规则请求类
 */
public class HardCardPrdtruleRequest extends BaseHttpRequest {

	private static final long serialVersionUID = -95323211504922374L;
	private String prdtId;
	private String cardId;
	private String brhId;

	public String getPrdtId() {
		return prdtId;
	}

	public void setPrdtId(String prdtId) {
		this.prdtId = prdtId;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getBrhId() {
		return brhId;
	}

	public void setBrhId(String brhId) {
		this.brhId = brhId;
	}
}

/*
 * Holds the product ID, card ID and brhId sent when asking for a virtual recharge product's rules,
 * all plain String properties with void setters set one statement at a time.
 */
package com.ly.http.request.recharge;

import com.ly.base.BaseHttpRequest;

/**
 * 获取虚拟充值产品规则请求类
 */
public class PrdtRuleRequest extends BaseHttpRequest {

	private static final long serialVersionUID = -6944209412633245351L;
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

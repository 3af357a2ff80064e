/*
 * Carries the fields of a flash-pay transaction request as plain String properties on top of
 * BaseHttpRequest, and nothing here validates or converts them.
 */
package com.ly.http.request.recharge;

import com.ly.base.BaseHttpRequest;

/**
 * 闪付交易请求类
 */
public class FlashPayRequest extends BaseHttpRequest {

	private static final long serialVersionUID = 5348851373511967025L;
	private String cardId;
	private String prdtId;
	private String inNumber;
	private String contractId;
	/**
	 * The amount is kept as text, and this class neither parses it nor checks its format.
	 */
	private String amount;
	private String payPwdPassToken;

	public String getCardId() {
		return cardId;
	}

	/**
	 * Returns this, so card, product and inbound number can be set in one chain, e.g. new
	 * FlashPayRequest().setCardId(a).setPrdtId(b).setInNumber(c).
	 */
	public FlashPayRequest setCardId(String cardId) {
		this.cardId = cardId;
		return this;
	}

	public String getPrdtId() {
		return prdtId;
	}

	public FlashPayRequest setPrdtId(String prdtId) {
		this.prdtId = prdtId;
		return this;
	}

	public String getInNumber() {
		return inNumber;
	}

	public FlashPayRequest setInNumber(String inNumber) {
		this.inNumber = inNumber;
		return this;
	}

	public String getContractId() {
		return contractId;
	}

	/**
	 * From here on the setters return void, so contractId, amount and payPwdPassToken must be set
	 * in separate statements after any chain ends.
	 */
	public void setContractId(String contractId) {
		this.contractId = contractId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPayPwdPassToken() {
		return payPwdPassToken;
	}

	public void setPayPwdPassToken(String payPwdPassToken) {
		this.payPwdPassToken = payPwdPassToken;
	}
}

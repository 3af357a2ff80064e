/*
 * Describes a card-to-card transfer that recharges a product, holding the source card and product,
 * terminal, target account and product, amount, pay-password token and optional IC card check data
 * for each side. Values are held as Strings exactly as set, and only setOutPrdtId returns this, so
 * it alone can start a fluent chain.
 */
package com.ly.http.request.recharge;

import com.ly.base.BaseHttpRequest;

/**
 * 充值-卡转账请求类
 */
public class ReChargSoftCardRequest extends BaseHttpRequest {

	private static final long serialVersionUID = 5348851373511967025L;
	
	/** 转出卡账号  */
	private String cardId;
	/** 转出产品ID  */
	private String outPrdtId;
	/** 终端ID  */
	private String terminalld;
	/** 转入产品ID  */
	private String intoPrdtId;
	/** 转账金额  */
	private String rechargeAmt;
	/** 支付密码  */
	private String payPwdPassToken;
	/** 转入账号  */
	private String inNumber;
	/** 转出账户校验信息--于IC金融卡 */
	private String outCardCheckData;
	/** 转入账户校验信息--于IC金融卡 */
	private String inCardCheckData;

	public String getOutPrdtId() {
		return outPrdtId;
	}

	public ReChargSoftCardRequest setOutPrdtId(String outPrdtId) {
		this.outPrdtId = outPrdtId;
		return this;
	}

	/**
	 * Getter and setter keep the field's spelling terminalld, so any property-name based mapping
	 * uses that exact key.
	 */
	public String getTerminalld() {
		return terminalld;
	}

	public void setTerminalld(String terminalld) {
		this.terminalld = terminalld;
	}

	public String getCardId() {
		return cardId;
	}

	/**
	 * Like every setter except setOutPrdtId, this returns void and cannot be chained.
	 */
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getIntoPrdtId() {
		return intoPrdtId;
	}

	public void setIntoPrdtId(String intoPrdtId) {
		this.intoPrdtId = intoPrdtId;
	}

	public String getRechargeAmt() {
		return rechargeAmt;
	}

	/**
	 * The amount stays as text, and this class neither parses it nor checks its range.
	 */
	public void setRechargeAmt(String rechargeAmt) {
		this.rechargeAmt = rechargeAmt;
	}

	public String getPayPwdPassToken() {
		return payPwdPassToken;
	}

	/**
	 * The token is stored as passed, and this class does not encode or transform it.
	 */
	public void setPayPwdPassToken(String payPwdPassToken) {
		this.payPwdPassToken = payPwdPassToken;
	}

	public String getInNumber() {
		return inNumber;
	}

	public void setInNumber(String inNumber) {
		this.inNumber = inNumber;
	}
	public String getOutCardCheckData() {
		return outCardCheckData;
	}

	public void setOutCardCheckData(String outCardCheckData) {
		this.outCardCheckData = outCardCheckData;
	}

	public String getInCardCheckData() {
		return inCardCheckData;
	}

	public void setInCardCheckData(String inCardCheckData) {
		this.inCardCheckData = inCardCheckData;
	}
}

/*
 * Describes a hard-card transfer recharge, holding the source card and product, terminal, target
 * account and product, amount, pay-password token, IC check data for both sides and an encrypted
 * recharge password token. It has the same fields as ReChargSoftCardRequest plus
 * rechargePassToken, and it stores every value as given with no checks.
 */
package com.ly.http.request.suixingchong;

import com.ly.base.BaseHttpRequest;

/**
 * 充值-卡转账请求类
 */
public class HardCardRechageRequest extends BaseHttpRequest {

	private static final long serialVersionUID = -7886119117675348663L;
	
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
	/** 加密后的充值密码*/
	private String rechargePassToken;

	public String getOutPrdtId() {
		return outPrdtId;
	}

	/**
	 * Only this setter returns this, so a chain can set outPrdtId, but every other field needs its
	 * own statement.
	 */
	public HardCardRechageRequest setOutPrdtId(String outPrdtId) {
		this.outPrdtId = outPrdtId;
		return this;
	}

	/**
	 * Getter and setter keep the field's spelling terminalld, so property-name based mapping uses
	 * that exact key.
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
	 * The amount is text, and this class does not parse it, round it or reject empty values.
	 */
	public void setRechargeAmt(String rechargeAmt) {
		this.rechargeAmt = rechargeAmt;
	}

	public String getPayPwdPassToken() {
		return payPwdPassToken;
	}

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

	public String getRechargePassToken() {
		return rechargePassToken;
	}

	/**
	 * Holds the already-encrypted value, and nothing here encrypts it, so callers must pass the
	 * token in its final form.
	 */
	public void setRechargePassToken(String rechargePassToken) {
		this.rechargePassToken = rechargePassToken;
	}
}

/*
 * Holds the bank card details returned by a lookup: message carries the card type, issuer code and
 * name, card number, holder and holder's identity number. Every field is a String with a plain
 * void setter, so nothing here validates or formats the values, and callers get back exactly what
 * was stored.
 */
package com.ly.http.response.bank;

import com.ly.base.BaseHttpResponse;

/**
 * 获取银行卡详细信息
 * 
 *
 */
public class BankVerifyResponse extends BaseHttpResponse {

	private Message message;
	
	public Message getMessage() {
		return message;
	}
	public void setMessage(Message message) {
		this.message = message;
	}
	
	/**
	 * Non-static inner class; an instance can only exist with an enclosing BankVerifyResponse and
	 * is created as response.new Message().
	 */
	public class Message {
		private String cardType;//卡类型
		private String bankAbbr;//发卡行代码
		private String cardId;//主账号
		private String issuingBank;//发卡行名称
		private String cardHolder;//持卡人
		private String idCardNo;//证件号码
		
		public String getCardType() {
			return cardType;
		}
		public void setCardType(String cardType) {
			this.cardType = cardType;
		}
		public String getBankAbbr() {
			return bankAbbr;
		}
		public void setBankAbbr(String bankAbbr) {
			this.bankAbbr = bankAbbr;
		}
		public String getCardId() {
			return cardId;
		}
		public void setCardId(String cardId) {
			this.cardId = cardId;
		}
		public String getIssuingBank() {
			return issuingBank;
		}
		public void setIssuingBank(String issuingBank) {
			this.issuingBank = issuingBank;
		}
		public String getCardHolder() {
			return cardHolder;
		}
		public void setCardHolder(String cardHolder) {
			this.cardHolder = cardHolder;
		}
		public String getIdCardNo() {
			return idCardNo;
		}
		public void setIdCardNo(String idCardNo) {
			this.idCardNo = idCardNo;
		}
		
		
	}
	
}

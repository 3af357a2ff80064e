/*
 * Holds recharge details for wallet and statement views. One static Message stores a terminal
 * transaction number, the recharge, real and out amounts, payer and payee names, direction, a
 * trade label and image, plus an untyped mac2 value. The Message setters return this for chaining
 * except setMac2, which returns void like the outer setMessage, so a chain has to end before
 * either of them.
 */
package com.ly.http.response.pay;

import com.ly.base.BaseHttpResponse;

/**
* <p/>
* 钱包更多（旧://更多接口；充值页手机收银台）；流水详情（充值）
*/
public class OfflineWalletAppResponse extends BaseHttpResponse {

	private Message message;

	public static class Message {


		/**
		 * terminalTranNo is the only identifier in this Message, which has no orderId field unlike
		 * RechargeAgainResponse.Message.
		 */
		private String terminalTranNo;
		/**
		 * The amounts are strings, and this Message has no unit field, so callers must parse them
		 * and get the unit from elsewhere.
		 */
		private String rechargeAmt;
		private String realAmount;
		private String outAmount;
		private String paymentName;
		private String receivablesName;
		private String direction;
		private String tradeName;
		private String tradeImg;
		/**
		 * Typed as Object, so whatever value it receives is kept as-is; callers must check its
		 * runtime type before casting.
		 */
		private Object mac2;

		public String getRechargeAmt() {
			return rechargeAmt;
		}

		public Message setRechargeAmt(String rechargeAmt) {
			this.rechargeAmt = rechargeAmt;return this;
		}

		public String getRealAmount() {
			return realAmount;
		}

		public Message setRealAmount(String realAmount) {
			this.realAmount = realAmount;return this;
		}

		public String getOutAmount() {
			return outAmount;
		}

		public Message setOutAmount(String outAmount) {
			this.outAmount = outAmount;return this;
		}

		public String getPaymentName() {
			return paymentName;
		}

		public Message setPaymentName(String paymentName) {
			this.paymentName = paymentName;return this;
		}

		public String getReceivablesName() {
			return receivablesName;
		}

		public Message setReceivablesName(String receivablesName) {
			this.receivablesName = receivablesName;return this;
		}

		public String getDirection() {
			return direction;
		}

		public Message setDirection(String direction) {
			this.direction = direction;return this;
		}

		public String getTradeName() {
			return tradeName;
		}

		public Message setTradeName(String tradeName) {
			this.tradeName = tradeName;return this;
		}

		public String getTradeImg() {
			return tradeImg;
		}

		public Message setTradeImg(String tradeImg) {
			this.tradeImg = tradeImg;return this;
		}

		public String getTerminalTranNo() {
			return terminalTranNo;
		}

		public Message setTerminalTranNo(String terminalTranNo) {
			this.terminalTranNo = terminalTranNo;return this;
		}

		public Object getMac2() {
			return mac2;
		}

		public void setMac2(Object mac2) {
			this.mac2 = mac2;
		}
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}
}

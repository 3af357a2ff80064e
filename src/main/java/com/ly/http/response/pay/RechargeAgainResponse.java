/*
 * Holds the order detail used when recharging again and in recharge statement entries. The
 * response carries one static Message with fifteen string fields: order id and status, amounts,
 * order time, pay type, payer and payee names, direction, original order number, goods and trade
 * labels, and card balance. Every setter here, including setMessage, returns void, so each value
 * is set in its own statement.
 */
package com.ly.http.response.pay;

import com.ly.base.BaseHttpResponse;

/**
* <p/>
* 再充一次；更多的二维码页；流水详情（充值）
*/
public class RechargeAgainResponse extends BaseHttpResponse {

	private Message message;

	/**
	 * Has the same fields as DirectHardOnlineConfirmResponse.Message minus prdtName and sttlUnit,
	 * so code copying between the two must skip those. Without sttlUnit, the amounts here carry no
	 * unit.
	 */
	public static class Message {


		private String orderId;

		private String orderStatus;

		/**
		 * The three amount fields are independent strings that nothing here parses or checks for
		 * agreement, so callers must handle null or non-numeric text.
		 */
		private String rechargeAmt;

		private String realAmount;

		private String outAmount;

		private String orderTime;

		private String payType;

		private String paymentName;

		private String receivablesName;

		private String direction;

		/**
		 * originOrderNum is stored apart from orderId and is not derived from it.
		 */
		private String originOrderNum;

		private String goodsName;

		private String tradeName;

		private String tradeImg;

		/**
		 * cardBalance is a string snapshot that nothing here recalculates.
		 */
		private String cardBalance;

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public String getOrderStatus() {
			return orderStatus;
		}

		public void setOrderStatus(String orderStatus) {
			this.orderStatus = orderStatus;
		}

		public String getRechargeAmt() {
			return rechargeAmt;
		}

		public void setRechargeAmt(String rechargeAmt) {
			this.rechargeAmt = rechargeAmt;
		}

		public String getRealAmount() {
			return realAmount;
		}

		public void setRealAmount(String realAmount) {
			this.realAmount = realAmount;
		}

		public String getOutAmount() {
			return outAmount;
		}

		public void setOutAmount(String outAmount) {
			this.outAmount = outAmount;
		}

		public String getOrderTime() {
			return orderTime;
		}

		public void setOrderTime(String orderTime) {
			this.orderTime = orderTime;
		}

		public String getPayType() {
			return payType;
		}

		public void setPayType(String payType) {
			this.payType = payType;
		}

		public String getPaymentName() {
			return paymentName;
		}

		public void setPaymentName(String paymentName) {
			this.paymentName = paymentName;
		}

		public String getReceivablesName() {
			return receivablesName;
		}

		public void setReceivablesName(String receivablesName) {
			this.receivablesName = receivablesName;
		}

		public String getDirection() {
			return direction;
		}

		public void setDirection(String direction) {
			this.direction = direction;
		}

		public String getOriginOrderNum() {
			return originOrderNum;
		}

		public void setOriginOrderNum(String originOrderNum) {
			this.originOrderNum = originOrderNum;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}

		public String getTradeName() {
			return tradeName;
		}

		public void setTradeName(String tradeName) {
			this.tradeName = tradeName;
		}

		public String getTradeImg() {
			return tradeImg;
		}

		public void setTradeImg(String tradeImg) {
			this.tradeImg = tradeImg;
		}

		public String getCardBalance() {
			return cardBalance;
		}

		public void setCardBalance(String cardBalance) {
			this.cardBalance = cardBalance;
		}
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}
	
}

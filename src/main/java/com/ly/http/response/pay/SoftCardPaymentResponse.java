/*
 * Holds the detail of a soft-card payment. The message field is one SoftCardPaymentDetail, which
 * holds order, card and merchant fields together with a list of SoftCardProduce lines. Both
 * classes are non-static inner classes, so they must be created through an existing response, e.g.
 * response.new SoftCardProduce().
 */
package com.ly.http.response.pay;

import com.ly.base.BaseHttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 软卡页面支付
 */
public class SoftCardPaymentResponse extends BaseHttpResponse {

	private SoftCardPaymentDetail message;

	public class SoftCardPaymentDetail implements Serializable {

		private static final long serialVersionUID = 8787723685536335081L;
		// 商品品牌
		private String brandName;
		// 商户名称
		private String merchantName;
		// 产品列表
		private List<SoftCardProduce> prdtList;
		// 支付金额
		private String amount;
		// 订单号
		private String orderNum;
		// 卡号
		private String cardId;
		// 订单时间
		private String orderTime;

		public String getOrderNum() {
			return orderNum;
		}

		/**
		 * Only setOrderNum and setCardId return this, so they can be chained with each other, but
		 * nothing can be chained after any of the void setters in this class.
		 */
		public SoftCardPaymentDetail setOrderNum(String orderNum) {
			this.orderNum = orderNum;return this;
		}

		public String getCardId() {
			return cardId;
		}

		public SoftCardPaymentDetail setCardId(String cardId) {
			this.cardId = cardId;return this;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getBrandName() {
			return brandName;
		}

		public void setBrandName(String brandName) {
			this.brandName = brandName;
		}

		public String getMerchantName() {
			return merchantName;
		}

		public void setMerchantName(String merchantName) {
			this.merchantName = merchantName;
		}

		/**
		 * Returns the stored list itself, or null if it was never set. No copy is made, so changes
		 * made through the returned list reach this detail.
		 */
		public List<SoftCardProduce> getPrdtList() {
			return prdtList;
		}

		public void setPrdtList(List<SoftCardProduce> prdtList) {
			this.prdtList = prdtList;
		}

		public String getOrderTime() {
			return orderTime;
		}

		public void setOrderTime(String orderTime) {
			this.orderTime = orderTime;
		}

	}

	public class SoftCardProduce implements Serializable {
		/**
		 * Fixed serialVersionUID. Serializing a SoftCardProduce also serializes the hidden
		 * reference to its enclosing response, because it is a non-static inner class.
		 */
		private static final long serialVersionUID = -2444240266160140784L;

		// 产品名称
		private String prdtTitle;
		// 数量
		private String transNum;
		// 套餐
		private String transAmount;
		// 货币单位
		private String sttlUnit;
		// 支付产品单位
		private String unit;

		public String getUnit() {
			return unit;
		}

		public void setUnit(String unit) {
			this.unit = unit;
		}

		public String getPrdtTitle() {
			return prdtTitle;
		}

		public void setPrdtTitle(String prdtTitle) {
			this.prdtTitle = prdtTitle;
		}

		/**
		 * transNum and transAmount are strings and no total is computed from them here, so any
		 * line total must be derived by callers after parsing.
		 */
		public String getTransNum() {
			return transNum;
		}

		public void setTransNum(String transNum) {
			this.transNum = transNum;
		}

		public String getTransAmount() {
			return transAmount;
		}

		public void setTransAmount(String transAmount) {
			this.transAmount = transAmount;
		}

		public String getSttlUnit() {
			return sttlUnit;
		}

		public void setSttlUnit(String sttlUnit) {
			this.sttlUnit = sttlUnit;
		}

	}

	public SoftCardPaymentDetail getMessage() {
		return message;
	}

	public void setMessage(SoftCardPaymentDetail message) {
		this.message = message;
	}

}

/*
 * Lists the payment modes available for an offline recharge. The message field is a List of
 * PayMode, and each PayMode describes one way to pay with its contract id, amounts, fees, in and
 * out product numbers, unit and image. Every PayMode setter and the outer setMessage return their
 * own object for chaining.
 */
package com.ly.http.response.pay;

import com.ly.base.BaseHttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 线下充值支付方式
 */
public class PaymentModeResponse extends BaseHttpResponse {

	/**
	 * Null until set. An empty list and a missing list are different states that callers need to
	 * tell apart before iterating.
	 */
	private List<PayMode> message;
	
	/**
	 * Non-static inner class, so each instance needs an enclosing PaymentModeResponse, e.g.
	 * response.new PayMode(), and it holds a hidden reference to that response.
	 */
	public class PayMode implements Serializable {
		private static final long serialVersionUID = 2533539775493701605L;
		
		private String contractId;// ID
		/**
		 * amount and payAmt are separate fields that both hold a pay amount, and nothing in this
		 * class keeps them equal.
		 */
		private String amount;// 支付金额
		private String type;// 支付方式
		private String outAt;// 转出费用
		private String inAt;// 转入费用
		private String feeAt;// 手续费抵扣
		private String inPrdtNo;// 转入产品
		private String outPrdtNo;// 转出产品
		private String outPrdtName;// 支付产品
		private String payAmt;// 支付金额
		private String exchAmt;// 兑换信息
		/**
		 * unit is not applied to any amount field here; callers combine them when showing values.
		 */
		private String unit;// 支付产品单位
		private String img;//支付图片

		public String getImg() {
			return img;
		}

		public PayMode setImg(String img) {
			this.img = img;return this;
		}

		public String getUnit() {
			return unit;
		}

		public PayMode setUnit(String unit) {
			this.unit = unit;return this;
		}

		public String getAmount() {
			return amount;
		}

		public PayMode setAmount(String amount) {
			this.amount = amount;return this;
		}

		public String getType() {
			return type;
		}

		public PayMode setType(String type) {
			this.type = type;return this;
		}

		public String getContractId() {
			return contractId;
		}

		public PayMode setContractId(String contractId) {
			this.contractId = contractId;return this;
		}

		public String getOutAt() {
			return outAt;
		}

		public PayMode setOutAt(String outAt) {
			this.outAt = outAt;return this;
		}

		public String getInAt() {
			return inAt;
		}

		public PayMode setInAt(String inAt) {
			this.inAt = inAt;return this;
		}

		public String getFeeAt() {
			return feeAt;
		}

		public PayMode setFeeAt(String feeAt) {
			this.feeAt = feeAt;return this;
		}

		public String getInPrdtNo() {
			return inPrdtNo;
		}

		public PayMode setInPrdtNo(String inPrdtNo) {
			this.inPrdtNo = inPrdtNo;return this;
		}

		public String getOutPrdtNo() {
			return outPrdtNo;
		}

		public PayMode setOutPrdtNo(String outPrdtNo) {
			this.outPrdtNo = outPrdtNo;return this;
		}

		public String getOutPrdtName() {
			return outPrdtName;
		}

		public PayMode setOutPrdtName(String outPrdtName) {
			this.outPrdtName = outPrdtName;return this;
		}

		public String getPayAmt() {
			return payAmt;
		}

		public PayMode setPayAmt(String payAmt) {
			this.payAmt = payAmt;return this;
		}

		public String getExchAmt() {
			return exchAmt;
		}

		public PayMode setExchAmt(String exchAmt) {
			this.exchAmt = exchAmt;return this;
		}
	}

	public List<PayMode> getMessage() {
		return message;
	}

	public PaymentModeResponse setMessage(List<PayMode> message) {
		this.message = message;return this;
	}

}

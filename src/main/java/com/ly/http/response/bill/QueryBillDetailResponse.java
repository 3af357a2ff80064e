/*
 * Holds one bill's detail: message is a BillDetail describing a single trade, with order and
 * status codes, amounts, both card parties and their names, merchant and goods text, and an
 * optional componentList of Component line items. Every value is a String, so amounts, fees and
 * counts arrive as text that the caller must parse. Codes such as tradeType and orderStatus are
 * likewise plain text. BillDetail and Component are non-static inner classes, so a Component needs
 * an enclosing BillDetail, which in turn needs an enclosing QueryBillDetailResponse.
 */
package com.ly.http.response.bill;

import com.ly.base.BaseHttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 查询账单详情
 *
 */
public class QueryBillDetailResponse extends BaseHttpResponse {
	/**
	 * Named message like the other responses' payload field, but typed as a single BillDetail
	 * rather than a list.
	 */
	private BillDetail message;

	public BillDetail getMessage() {
		return message;
	}

	public void setMessage(BillDetail message) {
		this.message = message;
	}

	public class BillDetail implements Serializable {
		private static final long serialVersionUID = -4616743565561462247L;

		private String orderTime;

		private String brandName;// 品牌名称

		private String merchantName;// 商户名称

		private String giveNum;// 数量

		private String orderNum;// 订单号

		/**
		 * Because it is a String, "01" and "1" are distinct values, so a caller matching the
		 * listed codes must use the two-digit form.
		 */
		private String tradeType;// 交易类型 01-购买 02-退款 03-提现，04-充值，05-转赠

		/**
		 * Holds codes such as "-1" and "-3" as text, so a caller that parses them to integers must
		 * allow negative values.
		 */
		private String orderStatus;// 订单状态 01-交易成功 00-待支付 -1:支付失败 -2订单关闭 -3交易处理中

		/**
		 * Kept as a String, so arithmetic needs parsing first: adding amount "12.50" and txnFee
		 * "0.30" with + concatenates to "12.500.30" instead of giving 12.80.
		 */
		private String amount;// 支付金额/提现金额 分为单位，接口格式化后，返回元为单位

		/**
		 * The from and to card numbers pair with cardIdFromName and cardIdToName below. Each pair
		 * is set independently, so a number can be present while its name is null.
		 */
		private String cardIdFrom;// 转出方卡号

		private String cardIdTo;// 转入方卡号

		private String goodsName;// 商品名称

		private String direction;// 支付方向

		private String payType;// 支付方式 01-招行 03-会员卡

		private String cardIdFromName;

		private String cardIdToName;
		
		private String aid;
		
		private String receivablesName;
		
		private String paymentName;
		
		private String tradeImg;
		
		private String tradeName;//结算金额
		
		private String realAmount;//商品原价
		
		private String originOrderNum;//合作商订单号
		
		private String remark;//便签
		
		private String txnFee;//交易手续费
		
		private String shortTradeType;//交易状态
		
		private String outAmount;//合作商金额

		/**
		 * Null until setComponentList is called. The getter returns the stored list itself, so
		 * changes made through it affect this BillDetail.
		 */
		private List<Component> componentList;

		public String getAid() {
			return aid;
		}

		/**
		 * The setters from setAid through setRealAmount return this so they can be chained. The
		 * rest return void, so a chained expression has to stop at the first void setter.
		 */
		public BillDetail setAid(String aid) {
			this.aid = aid;
			return this;
		}

		public String getOutAmount() {
			return outAmount;
		}

		public BillDetail setOutAmount(String outAmount) {
			this.outAmount = outAmount;
			return this;
		}

		public String getShortTradeType() {
			return shortTradeType;
		}

		public BillDetail setShortTradeType(String shortTradeType) {
			this.shortTradeType = shortTradeType;
			return this;
		}

		public String getTxnFee() {
			return txnFee;
		}

		public BillDetail setTxnFee(String txnFee) {
			this.txnFee = txnFee;
			return this;
		}

		public String getRemark() {
			return remark;
		}

		public BillDetail setRemark(String remark) {
			this.remark = remark;
			return this;
		}

		public String getOriginOrderNum() {
			return originOrderNum;
		}

		public BillDetail setOriginOrderNum(String originOrderNum) {
			this.originOrderNum = originOrderNum;
			return this;
		}

		public String getTradeImg() {
			return tradeImg;
		}

		public BillDetail setTradeImg(String tradeImg) {
			this.tradeImg = tradeImg;
			return this;
		}

		public String getPaymentName() {
			return paymentName;
		}

		public BillDetail setPaymentName(String paymentName) {
			this.paymentName = paymentName;
			return this;
		}

		public String getReceivablesName() {
			return receivablesName;
		}

		public BillDetail setReceivablesName(String receivablesName) {
			this.receivablesName = receivablesName;
			return this;
		}

		public String getTradeName() {
			return tradeName;
		}

		public BillDetail setTradeName(String tradeName) {
			this.tradeName = tradeName;
			return this;
		}

		public String getRealAmount() {
			return realAmount;
		}

		public BillDetail setRealAmount(String realAmount) {
			this.realAmount = realAmount;
			return this;
		}

		public String getGiveNum() {
			return giveNum;
		}

		public void setGiveNum(String giveNum) {
			this.giveNum = giveNum;
		}

		public String getOrderNum() {
			return orderNum;
		}

		public void setOrderNum(String orderNum) {
			this.orderNum = orderNum;
		}

		public String getTradeType() {
			return tradeType;
		}

		public void setTradeType(String tradeType) {
			this.tradeType = tradeType;
		}

		public String getOrderStatus() {
			return orderStatus;
		}

		public void setOrderStatus(String orderStatus) {
			this.orderStatus = orderStatus;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getCardIdFrom() {
			return cardIdFrom;
		}

		public void setCardIdFrom(String cardIdFrom) {
			this.cardIdFrom = cardIdFrom;
		}

		public String getCardIdTo() {
			return cardIdTo;
		}

		public void setCardIdTo(String cardIdTo) {
			this.cardIdTo = cardIdTo;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}

		public String getDirection() {
			return direction;
		}

		public void setDirection(String direction) {
			this.direction = direction;
		}

		public String getPayType() {
			return payType;
		}

		public void setPayType(String payType) {
			this.payType = payType;
		}

		public String getCardIdFromName() {
			return cardIdFromName;
		}

		public void setCardIdFromName(String cardIdFromName) {
			this.cardIdFromName = cardIdFromName;
		}

		public String getCardIdToName() {
			return cardIdToName;
		}

		public void setCardIdToName(String cardIdToName) {
			this.cardIdToName = cardIdToName;
		}

		public List<Component> getComponentList() {
			return componentList;
		}

		public void setComponentList(List<Component> componentList) {
			this.componentList = componentList;
		}

		public String getOrderTime() {
			return orderTime;
		}

		public void setOrderTime(String orderTime) {
			this.orderTime = orderTime;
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
		 * Line item of a bill: product title, amount, count and unit, all strings with void
		 * setters. Each instance belongs to an enclosing BillDetail, so outside code creates one
		 * as billDetail.new Component().
		 */
		public class Component implements Serializable {

			private static final long serialVersionUID = 2210814497638758366L;

			private String prdtTitle;

			/**
			 * transAmount and transNum are separate strings; nothing here multiplies them or
			 * checks that they agree with the bill's amount.
			 */
			private String transAmount;

			private String transNum;

			private String sttlUnit;

			public String getPrdtTitle() {
				return prdtTitle;
			}

			public void setPrdtTitle(String prdtTitle) {
				this.prdtTitle = prdtTitle;
			}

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
	}
}

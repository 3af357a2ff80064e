/*
 * Holds the list of cards and vouchers: message is a list of CardDetail entries, each with aid,
 * product number and title, validity dates, face value, balance, recharge and withdrawal flags,
 * kind flag, and brand and related ids. Several accessors expose fields under different names, so
 * the property names seen through getters differ from the stored field names.
 */
package com.ly.http.response.card;

import com.ly.base.BaseHttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 卡详情
 *
 */
public class CardDetailResponse extends BaseHttpResponse {
	/**
	 * Null until setMessage is called. The getter returns the stored list itself.
	 */
	private List<CardDetail> message;

	public List<CardDetail> getMessage() {
		return message;
	}

	public void setMessage(List<CardDetail> message) {
		this.message = message;
	}

	public class CardDetail implements Serializable {
		private static final long serialVersionUID = 2309219484743953137L;
		private String aid;// 证书id

		private String prdtNo;// 品牌编号

		private String prdtTitle;// 品牌名称

		private String startDt;// 有效期开始时间

		private String endDt;// 有效期结束时间

		private String sttlUnit;// 面值

		private String balance;// 余额

		private String rechargeFlag;// 是否可充值0-可，1-不可

		private String withdrawalsFlag;// 是否可提现 0-可，1-不可

		private String flag;// 品牌会员卡标识：1-会员卡，0-卡券

		private String brandId;// 品牌ID
		
		private String brhId;// 品联ID 
		
		private String stdType;// 提现账户类型
		

		public String getStdType() {
			return stdType;
		}

		public CardDetail setStdType(String stdType) {
			this.stdType = stdType;
			return this;
		}

		public String getBrandId() {
			return brandId;
		}

		public CardDetail setBrandId(String brandId) {
			this.brandId = brandId;
			return this;
		}

		/**
		 * @return 是否可提现 0-可，1-不可
		 */
		public String getIsWithdrawals() {
			return withdrawalsFlag;
		}

		/**
		 * Writes withdrawalsFlag. Through the accessors this value is named isWithdrawals, while
		 * the field is named withdrawalsFlag.
		 */
		public CardDetail setIsWithdrawals(String isWithdrawals) {
			withdrawalsFlag = isWithdrawals;
			return this;
		}

		public String getAid() {
			return aid;
		}

		public CardDetail setAid(String aid) {
			this.aid = aid;
			return this;
		}

		/**
		 * @return 品牌会员卡标识：1-会员卡，0-卡券
		 */
		public String getFlag() {
			return flag;
		}

		public CardDetail setFlag(String flag) {
			this.flag = flag;
			return this;
		}

		/**
		 * @return 是否可充值
		 */
		public String getIsAvailable() {
			return rechargeFlag;
		}

		/**
		 * Writes rechargeFlag, which the accessors expose under the name isAvailable.
		 */
		public CardDetail setIsAvailable(String isAvailable) {
			rechargeFlag = isAvailable;
			return this;
		}

		/**
		 * Returns prdtNo under the accessor name prdtId. Its setter returns void, unlike setAid
		 * and the other chained setters.
		 */
		public String getPrdtId() {
			return prdtNo;
		}

		public void setPrdtId(String prdtId) {
			prdtNo = prdtId;
		}

		public String getPrdtTitle() {
			return prdtTitle;
		}

		public void setPrdtTitle(String prdtTitle) {
			this.prdtTitle = prdtTitle;
		}

		/**
		 * balance is a String, so comparing balances needs parsing first: as text, "9.00" sorts
		 * after "10.00".
		 */
		public String getBalance() {
			return balance;
		}

		public CardDetail setBalance(String balance) {
			this.balance = balance;
			return this;
		}

		public String getStartDt() {
			return startDt;
		}

		public void setStartDt(String startDt) {
			this.startDt = startDt;
		}

		public String getEndDt() {
			return endDt;
		}

		public void setEndDt(String endDt) {
			this.endDt = endDt;
		}

		public String getBrhId() {
			return brhId;
		}

		public void setBrhId(String brhId) {
			this.brhId = brhId;
		}

		public String getSttlUnit() {
			return sttlUnit;
		}

		public void setSttlUnit(String sttlUnit) {
			this.sttlUnit = sttlUnit;
		}
		
	}
}

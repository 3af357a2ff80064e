/*
 * Holds wallet details for one card. The message field is a single OfflineWallet, not a list,
 * carrying product, card, brand, branch, phone and recharge-token strings. OfflineWallet is a
 * non-static inner class, so it needs an enclosing response to be constructed, e.g. response.new
 * OfflineWallet().
 */
package com.ly.http.response.pay;

import com.ly.base.BaseHttpResponse;

import java.io.Serializable;

public class OfflineWelletListResponse extends BaseHttpResponse {

	private OfflineWallet message;

	public class OfflineWallet implements Serializable {
		/**
		 * The fixed serialVersionUID keeps the serial version id stable when the class is
		 * recompiled.
		 */
		private static final long serialVersionUID = -7675413519624357330L;

		private String inPrdtNo;

		private String cardId;

		private String brandName;

		private String brhName;

		private String prdtName;

		private String inBrhId;// 品牌ID

		private String walletRechargePassToken;

		private String tel;

		public String getTel() {
			return tel;
		}

		/**
		 * Only this setter and setInBrhId return this. A chain such as setTel(a).setInBrhId(b)
		 * works, but nothing can be chained after setInPrdtNo or the other void setters.
		 */
		public OfflineWallet setTel(String tel) {
			this.tel = tel;return this;
		}

		public String getInBrhId() {
			return inBrhId;
		}

		public OfflineWallet setInBrhId(String inBrhId) {
			this.inBrhId = inBrhId;return this;
		}

		public String getInPrdtNo() {
			return inPrdtNo;
		}

		public void setInPrdtNo(String inPrdtNo) {
			this.inPrdtNo = inPrdtNo;
		}

		public String getCardId() {
			return cardId;
		}

		public void setCardId(String cardId) {
			this.cardId = cardId;
		}

		public String getBrandName() {
			return brandName;
		}

		public void setBrandName(String brandName) {
			this.brandName = brandName;
		}

		public String getBrhName() {
			return brhName;
		}

		public void setBrhName(String brhName) {
			this.brhName = brhName;
		}

		public String getPrdtName() {
			return prdtName;
		}

		public void setPrdtName(String prdtName) {
			this.prdtName = prdtName;
		}

		public String getWalletRechargePassToken() {
			return walletRechargePassToken;
		}

		public void setWalletRechargePassToken(String walletRechargePassToken) {
			this.walletRechargePassToken = walletRechargePassToken;
		}

	}

	public OfflineWallet getMessage() {
		return message;
	}

	public void setMessage(OfflineWallet message) {
		this.message = message;
	}

}

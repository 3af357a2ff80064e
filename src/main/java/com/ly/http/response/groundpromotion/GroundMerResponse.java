/*
 * Describes one merchant registered through ground promotion. The response holds a Message, which
 * wraps a single MyDetail with identity, bank, category, certificate-image, address and contact
 * fields. All values are strings and none are checked or formatted here. Each setter returns its
 * own object, so a record can be filled in one chain.
 */
package com.ly.http.response.groundpromotion;

import com.ly.base.BaseHttpResponse;

import java.io.Serializable;

/**
* <p/>
* 
* 地推模块获取我的商户响应体
*/
public class GroundMerResponse extends BaseHttpResponse {

	private Message message;

	/**
	 * Static nested, so it can be built without an enclosing response instance; its only content
	 * is the MyDetail below.
	 */
	public static class Message {

		private MyDetail myDetail;

		public MyDetail getMyDetail() {
			return myDetail;
		}

		public Message setMyDetail(MyDetail myDetail) {
			this.myDetail = myDetail;return this;
		}

	}

	/**
	 * Static and Serializable with a fixed serialVersionUID, so recompiling does not change the
	 * serial version id. Changing fields incompatibly still prevents reading instances serialized
	 * earlier.
	 */
	public static class MyDetail implements Serializable {
		private static final long serialVersionUID = -6695302199625485920L;

		private String customerName;// 商户名称

		/**
		 * Holds an identity number and, with cardNum, a bank card number exactly as given. Any
		 * logging or display of a MyDetail therefore shows them in full.
		 */
		private String idCard;// 法人身份证

		private String merName;// 商户简称

		private String bankName;// 开户行名称

		private String cardNum;// 银行卡号

		/**
		 * type and mccCd are free strings; this class defines no allowed values for them.
		 */
		private String type;

		private String mccCd;

		/**
		 * The certificate and photo fields from here on are plain strings, and nothing in this
		 * class fixes what form their contents take.
		 */
		private String businessLicence;

		private String corporateIdentityCard;

		private String openBankAccountPermitCertificate;

		private String facadePhotos; //店面照片

		private String storePhoto;

		private String merAddr;

		private String phone;

		private String publicAccount;

		public String getCustomerName() {
			return customerName;
		}

		public MyDetail setCustomerName(String customerName) {
			this.customerName = customerName;return this;
		}

		public String getIdCard() {
			return idCard;
		}

		public MyDetail setIdCard(String idCard) {
			this.idCard = idCard;return this;
		}

		public String getMerName() {
			return merName;
		}

		public MyDetail setMerName(String merName) {
			this.merName = merName;return this;
		}

		public String getBankName() {
			return bankName;
		}

		public MyDetail setBankName(String bankName) {
			this.bankName = bankName;return this;
		}

		public String getCardNum() {
			return cardNum;
		}

		public MyDetail setCardNum(String cardNum) {
			this.cardNum = cardNum;return this;
		}

		public String getType() {
			return type;
		}

		public MyDetail setType(String type) {
			this.type = type;return this;
		}

		public String getMccCd() {
			return mccCd;
		}

		public MyDetail setMccCd(String mccCd) {
			this.mccCd = mccCd;return this;
		}

		public String getBusinessLicence() {
			return businessLicence;
		}

		public MyDetail setBusinessLicence(String businessLicence) {
			this.businessLicence = businessLicence;return this;
		}

		public String getCorporateIdentityCard() {
			return corporateIdentityCard;
		}

		public MyDetail setCorporateIdentityCard(String corporateIdentityCard) {
			this.corporateIdentityCard = corporateIdentityCard;return this;
		}

		public String getOpenBankAccountPermitCertificate() {
			return openBankAccountPermitCertificate;
		}

		public MyDetail setOpenBankAccountPermitCertificate(String openBankAccountPermitCertificate) {
			this.openBankAccountPermitCertificate = openBankAccountPermitCertificate;return this;
		}

		public String getFacadePhotos() {
			return facadePhotos;
		}

		public MyDetail setFacadePhotos(String facadePhotos) {
			this.facadePhotos = facadePhotos;return this;
		}

		public String getStorePhoto() {
			return storePhoto;
		}

		public MyDetail setStorePhoto(String storePhoto) {
			this.storePhoto = storePhoto;return this;
		}

		public String getMerAddr() {
			return merAddr;
		}

		public MyDetail setMerAddr(String merAddr) {
			this.merAddr = merAddr;return this;
		}

		public String getPhone() {
			return phone;
		}

		public MyDetail setPhone(String phone) {
			this.phone = phone;return this;
		}

		public String getPublicAccount() {
			return publicAccount;
		}

		public MyDetail setPublicAccount(String publicAccount) {
			this.publicAccount = publicAccount;return this;
		}
	}

	public Message getMessage() {
		return message;
	}

	public GroundMerResponse setMessage(Message message) {
		this.message = message;return this;
	}
	
}

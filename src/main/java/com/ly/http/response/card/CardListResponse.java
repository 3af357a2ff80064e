/*
 * Holds the card list: message is a list of Card entries, each giving card id, front icon, back
 * background, brand name, brhName and service phone. Card is a static nested class, so other
 * responses can embed it without a CardListResponse instance, as LyCardDetailResponse does with
 * its cardInfo.
 */
package com.ly.http.response.card;

import com.ly.base.BaseHttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 卡列表
 *
 */
public class CardListResponse extends BaseHttpResponse {
	
	private List<Card> message;

	public List<Card> getMessage() {
		return message;
	}

	public void setMessage(List<Card> message) {
		this.message = message;
	}
	
	public static class Card implements Serializable {
		private static final long serialVersionUID = -9138981029037530839L;
		private String cardId;// 卡号
		/**
		 * Icon and background are stored as plain strings; nothing here loads or checks them.
		 */
		private String cardImg;// 卡正面图标
		private String background;// 卡背面背景图
		private String brandName;// 品牌名称
		private String brhName;// 品联名称
		private String tel;//客服电话

		public String getTel() {
			return tel;
		}

		/**
		 * The tel and brhName setters return this for chaining; the others in Card return void.
		 */
		public Card setTel(String tel) {
			this.tel = tel;
			return this;
		}

		public String getBrhName() {
			return brhName;
		}

		public Card setBrhName(String brhName) {
			this.brhName = brhName;
			return this;
		}

		public String getBrandName() {
			return brandName;
		}

		public void setBrandName(String brandName) {
			this.brandName = brandName;
		}

		public String getCardId() {
			return cardId;
		}

		public void setCardId(String cardId) {
			this.cardId = cardId;
		}

		public String getBackground() {
			return background;
		}

		public void setBackground(String background) {
			this.background = background;
		}

		public String getCardImg() {
			return cardImg;
		}

		public void setCardImg(String cardImg) {
			this.cardImg = cardImg;
		}
	}
}

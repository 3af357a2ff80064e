/*
 * Holds the available card types: message is a list of CardType entries, each with brand name,
 * background image, front icon and pid. All of these are strings with void setters.
 */
package com.ly.http.response.card;

import com.ly.base.BaseHttpResponse;

import java.util.List;

/**
 * 卡类型
 *
 */
public class CardTypesResponse extends BaseHttpResponse {
	
	/**
	 * Null until setMessage is called.
	 */
	private List<CardType> message;

	public List<CardType> getMessage() {
		return message;
	}

	public void setMessage(List<CardType> message) {
		this.message = message;
	}

	/**
	 * Non-static inner class, so each instance needs an enclosing CardTypesResponse and is created
	 * as response.new CardType().
	 */
	public class CardType {
		private String brandName;//品牌名称
		private String background;//卡背面背景图
		private String cardImg;//卡正面图标
		private String pid;//品联id
		
		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public String getBrandName() {
			return brandName;
		}

		public void setBrandName(String brandName) {
			this.brandName = brandName;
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

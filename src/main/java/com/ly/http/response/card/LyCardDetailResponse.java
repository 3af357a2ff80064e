/*
 * Holds the content of the learn-more page: one LyCardDetail combining a pid, the membership card
 * as a CardListResponse.Card, and a list of CardDetailResponse.CardDetail entries. It reuses those
 * types directly, so changing their fields changes this payload too.
 */
package com.ly.http.response.card;

import com.ly.base.BaseHttpResponse;

import java.util.List;

/**
 * 了解更多页内容
 *
 */
public class LyCardDetailResponse extends BaseHttpResponse {
	private LyCardDetail message;

	public LyCardDetail getMessage() {
		return message;
	}

	public LyCardDetailResponse setMessage(LyCardDetail message) {
		this.message = message;
		return this;
	}

	public class LyCardDetail {
		private String pid;// 品联id

		private CardListResponse.Card cardInfo;// 会员卡信息

		/**
		 * CardDetail is a non-static inner class of CardDetailResponse, so each entry built here
		 * needs a CardDetailResponse instance.
		 */
		private List<CardDetailResponse.CardDetail> prdtList;// 卡券详情

		public CardListResponse.Card getCardInfo() {
			return cardInfo;
		}

		public LyCardDetail setCardInfo(CardListResponse.Card cardInfo) {
			this.cardInfo = cardInfo;
			return this;
		}

		public String getPid() {
			return pid;
		}

		public LyCardDetail setPid(String pid) {
			this.pid = pid;
			return this;
		}

		public List<CardDetailResponse.CardDetail> getPrdtList() {
			return prdtList;
		}

		public LyCardDetail setPrdtList(List<CardDetailResponse.CardDetail> prdtList) {
			this.prdtList = prdtList;
			return this;
		}

	}
}

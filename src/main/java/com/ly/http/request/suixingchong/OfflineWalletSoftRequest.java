/*
 * Holds the outbound product, card, product and brhId values for an offline wallet request. Every
 * setter returns this, so a request can be built in one chain, e.g. new
 * OfflineWalletSoftRequest().setCardId(c).setOutPrdtId(o).setPrdtId(p).setBrhId(b), and call order
 * does not matter because each setter only assigns its own field.
 */
package com.ly.http.request.suixingchong;

import com.ly.base.BaseHttpRequest;

/**
 * 离线钱包请求类
 */
public class OfflineWalletSoftRequest extends BaseHttpRequest {

	private static final long serialVersionUID = -6380074959178327039L;
	private String outPrdtId;
	private String cardId;
	private String prdtId;
	private String brhId;

	public String getOutPrdtId() {
		return outPrdtId;
	}

	public OfflineWalletSoftRequest setOutPrdtId(String outPrdtId) {
		this.outPrdtId = outPrdtId;
		return this;
	}

	public String getCardId() {
		return cardId;
	}

	public OfflineWalletSoftRequest setCardId(String cardId) {
		this.cardId = cardId;
		return this;
	}

	public String getPrdtId() {
		return prdtId;
	}

	public OfflineWalletSoftRequest setPrdtId(String prdtId) {
		this.prdtId = prdtId;
		return this;
	}

	public String getBrhId() {
		return brhId;
	}

	public OfflineWalletSoftRequest setBrhId(String brhId) {
		this.brhId = brhId;
		return this;
	}
}

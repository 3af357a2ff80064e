/*
 * Carries the four fields cardId, brhId, prdtId and cardType, which WithDrawalsCashRequest also
 * declares under the same names. Each has a chainable setter that returns this, and any field left
 * unset stays null.
 */
package com.ly.http.request.pay;

import com.ly.base.BaseHttpRequest;

public class WithDrawalsGetRequest extends BaseHttpRequest {
    private String cardId;              // 钱包提现的卡ID
    private String brhId;               // 商户号
    private String prdtId;              // 产品编号
    private String cardType;            // 提现目标卡片类型

    public String getCardType() {
        return cardType;
    }

    /**
     * Returns this, so all four fields can be set in one chain.
     */
    public WithDrawalsGetRequest setCardType(String cardType) {
        this.cardType = cardType;
        return this;
    }

    public String getCardId() {
        return cardId;
    }

    public WithDrawalsGetRequest setCardId(String cardId) {
        this.cardId = cardId;
        return this;
    }

    public String getBrhId() {
        return brhId;
    }

    public WithDrawalsGetRequest setBrhId(String brhId) {
        this.brhId = brhId;
        return this;
    }

    public String getPrdtId() {
        return prdtId;
    }

    public WithDrawalsGetRequest setPrdtId(String prdtId) {
        this.prdtId = prdtId;
        return this;
    }
}

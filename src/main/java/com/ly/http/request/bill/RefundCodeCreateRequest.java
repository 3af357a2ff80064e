/*
 * Bundles the order number, card id, aid and checkData used to ask for a refund QR code;
 * RefundCodeCreateResponse carries the resulting qrCode back. All four fields are separate Strings
 * that their setters store unchanged.
 */
package com.ly.http.request.bill;

import com.ly.base.BaseHttpRequest;

/**
 * 退款二维码 personal/scancode/refundCodeCreate.do
 */
public class RefundCodeCreateRequest extends BaseHttpRequest {

    private String orderNum;
    private String cardId;
    private String aid;
    private String checkData;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getCheckData() {
        return checkData;
    }

    public void setCheckData(String checkData) {
        this.checkData = checkData;
    }
}

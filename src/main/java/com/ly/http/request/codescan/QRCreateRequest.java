/*
 * Plain holder for cardId, aid and checkData. Unlike the other requests here, it does not extend
 * BaseHttpRequest.
 */
package com.ly.http.request.codescan;

public class QRCreateRequest {

    private String cardId;
    private String aid;
    private String checkData;

    /**
     * The only constructor requires cardId and aid. checkData stays null until setCheckData is
     * called, and there is no no-argument constructor.
     */
    public QRCreateRequest(String cardId, String aid) {
        this.cardId = cardId;
        this.aid = aid;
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

/*
 * Groups five values read for one card (city code, app serial, card number, tac and a terminal
 * transaction number), all set at once through the single constructor.
 */
package com.ly.bean;

public class CardInfo {
    private String cityCode;
    private String appSN;
    private String cardNo;
    private String tac;
    /**
     * This is the only field held as an int; the other four are strings.
     */
    private int terminalTranNo;

    public CardInfo(String cityCode, String appSN, String cardNo, String tac, int terminalTranNo) {
        this.cityCode = cityCode;
        this.appSN = appSN;
        this.cardNo = cardNo;
        this.tac = tac;
        this.terminalTranNo = terminalTranNo;
    }

    public int getTerminalTranNo() {
        return terminalTranNo;
    }

    /**
     * Only this setter and setTac return the instance for chaining; the city code, app serial and
     * card number setters return nothing, so they cannot sit inside a chain.
     */
    public CardInfo setTerminalTranNo(int terminalTranNo) {
        this.terminalTranNo = terminalTranNo;
        return this;
    }

    public String getTac() {
        return tac;
    }

    public CardInfo setTac(String tac) {
        this.tac = tac;
        return this;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAppSN() {
        return appSN;
    }

    public void setAppSN(String appSN) {
        this.appSN = appSN;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

}

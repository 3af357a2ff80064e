/*
 * Value holder for a card-load route. Fields are set through the four-argument constructor, and
 * afterwards only aid can be changed.
 */
package com.ly.bean;

/**
 * Route of a card load, sent as JSON {aid, cityCode, cardId, ifcsc}.
 */
public class RouteInfo {

    private String aid;
    private String cityCode;
    private String cardId;
    private String ifcsc;

    /**
     * Leaves every field null.
     */
    public RouteInfo() {
    }

    public RouteInfo(String aid, String cityCode, String cardId, String ifcsc) {
        this.aid = aid;
        this.cityCode = cityCode;
        this.cardId = cardId;
        this.ifcsc = ifcsc;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}

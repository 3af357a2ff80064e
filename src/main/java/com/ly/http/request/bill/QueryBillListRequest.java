/*
 * Collects the paging and filter values for a bill-list query as separate String fields with plain
 * getters and setters. Nothing here checks, defaults or combines them, so each unset filter stays
 * null and the caller decides which ones to fill.
 */
package com.ly.http.request.bill;

import com.ly.base.BaseHttpRequest;

/**
 * 账单列表 personal/bill/list.do, unFinishList.do
 */
public class QueryBillListRequest extends BaseHttpRequest {

    /**
     * Paging values are Strings, not ints, so the caller formats the numbers itself and no range
     * check happens here.
     */
    private String startNum;
    private String pageSize;
    private String orderTime;
    private String tradeType;
    private String searchName;
    private String cardId;

    public String getStartNum() {
        return startNum;
    }

    public void setStartNum(String startNum) {
        this.startNum = startNum;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}

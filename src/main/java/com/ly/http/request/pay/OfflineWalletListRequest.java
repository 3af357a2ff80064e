/*
 * Pairs a routeInfo string with a prdtId for the wallet list call. routeInfo is kept as
 * already-built text, so no serialization happens in this class.
 */
package com.ly.http.request.pay;

import com.ly.base.BaseHttpRequest;

/**
 * 随行充收银台 personal/offlineWallet/list.do; routeInfo = RouteInfo JSON
 */
public class OfflineWalletListRequest extends BaseHttpRequest {

    private String routeInfo;
    private String prdtId;

    public String getRouteInfo() {
        return routeInfo;
    }

    public void setRouteInfo(String routeInfo) {
        this.routeInfo = routeInfo;
    }

    public String getPrdtId() {
        return prdtId;
    }

    public void setPrdtId(String prdtId) {
        this.prdtId = prdtId;
    }
}

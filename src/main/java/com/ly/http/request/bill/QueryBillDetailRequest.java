/*
 * Holds a single pid naming the bill to fetch; the setter stores it as given, and an unset pid
 * stays null.
 */
package com.ly.http.request.bill;

import com.ly.base.BaseHttpRequest;

/**
 * 账单详情 personal/bill/detail.do; pid = Bill.orderId
 */
public class QueryBillDetailRequest extends BaseHttpRequest {

    private String pid;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}

/*
 * Persisted record of one payment notification, with order number, pay type, two times, amount,
 * merchant and user all stored as strings. Extending SugarRecord lets Sugar ORM map each field to
 * a table column and save, load or query instances of this type.
 */
package com.ly.bean;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

public class NotifyBean extends SugarRecord {

    /**
     * Unique column, so the table holds at most one row per order number.
     */
    @Unique
    private String orderNum;
    private String payType;
    private String orderTime;
    private String createTime;
    /**
     * Kept as text, so any arithmetic on the amount needs parsing first.
     */
    private String amount;

    private String merchant;
    private String user;

    /**
     * Sugar ORM needs a no-argument constructor to build instances when it loads rows.
     */
    public NotifyBean() {

    }

    /**
     * All seven arguments are strings, so swapping two of them compiles silently; the order is
     * order number, pay type, order time, create time, amount, merchant, user.
     */
    public NotifyBean(String orderNum, String payType, String orderTime, String createTime, String amount, String merchant, String user) {
        this.orderNum = orderNum;
        this.payType = payType;
        this.orderTime = orderTime;
        this.createTime = createTime;
        this.amount = amount;
        this.merchant = merchant;
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    /**
     * Setters return this, so a record can be filled in one chain before saving.
     */
    public NotifyBean setUser(String user) {
        this.user = user;
        return this;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public NotifyBean setOrderNum(String orderNum) {
        this.orderNum = orderNum;
        return this;
    }

    public String getPayType() {
        return payType;
    }

    public NotifyBean setPayType(String payType) {
        this.payType = payType;
        return this;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public NotifyBean setOrderTime(String orderTime) {
        this.orderTime = orderTime;
        return this;
    }

    public String getCreateTime() {
        return createTime;
    }

    public NotifyBean setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getAmount() {
        return amount;
    }

    public NotifyBean setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public String getMerchant() {
        return merchant;
    }

    public NotifyBean setMerchant(String merchant) {
        this.merchant = merchant;
        return this;
    }


}

/*
 * Persisted record of one payment confirmation keyed by its order serial, holding write-card
 * status, wallet card info and command, route info, time, status, pay type, card id and amount,
 * all as strings. As a SugarRecord subclass, each field becomes a table column that Sugar ORM
 * saves and loads. The fields have package access, so code in com.ly.bean can read or change them
 * without the accessors.
 */
package com.ly.bean;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

public class PayConfirmBean extends SugarRecord {
    /**
     * Unique column, so the table holds at most one row per order serial.
     */
    @Unique
    String orderSerial;
    String writecardsta;
    String walletCardInfo;
    String routeInfo;

    String createTime;
    String status;
    String payType;
    String cardId;
    String amount;
    String walletCardCmd;

    /**
     * No-argument constructor that Sugar ORM uses to build instances when it loads rows.
     */
    public PayConfirmBean(){}
    /**
     * All ten parameters are strings, so passing them out of order compiles without error; the
     * order is serial, write-card status, wallet card info, route info, create time, status, pay
     * type, card id, amount, wallet card command.
     */
    public PayConfirmBean( String orderSerial,String writecardsta,String walletCardInfo,String routeInfo,String createTime,String status,String payType,
                            String cardId, String amount, String walletCardCmd){
        this.orderSerial = orderSerial;
        this.writecardsta = writecardsta;
        this.walletCardInfo = walletCardInfo;
        this.routeInfo = routeInfo;
        this.createTime = createTime;
        this.status = status;
        this.payType = payType;
        this.cardId = cardId;
        this.amount = amount;
        this.walletCardCmd = walletCardCmd;
    }

    public String getWalletCardCmd() {
        return walletCardCmd;
    }

    /**
     * The setters from here through setCreateTime's predecessor return this and can be chained.
     */
    public PayConfirmBean setWalletCardCmd(String walletCardCmd) {
        this.walletCardCmd = walletCardCmd;
        return this;
    }

    public String getCardId() {
        return cardId;
    }

    public PayConfirmBean setCardId(String cardId) {
        this.cardId = cardId;
        return this;
    }

    public String getAmount() {
        return amount;
    }

    public PayConfirmBean setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public String getPayType() {
        return payType;
    }

    public PayConfirmBean setPayType(String payType) {
        this.payType = payType;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public PayConfirmBean setStatus(String status) {
        this.status = status;
        return this;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * This and the setters below return nothing, so they must be called as separate statements
     * rather than inside a chain.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrderSerial() {
        return orderSerial;
    }

    public void setOrderSerial(String orderSerial) {
        this.orderSerial = orderSerial;
    }


    public String getWritecardsta() {
        return writecardsta;
    }

    public void setWritecardsta(String writecardsta) {
        this.writecardsta = writecardsta;
    }

    public String getWalletCardInfo() {
        return walletCardInfo;
    }

    public void setWalletCardInfo(String walletCardInfo) {
        this.walletCardInfo = walletCardInfo;
    }

    public String getRouteInfo() {
        return routeInfo;
    }

    public void setRouteInfo(String routeInfo) {
        this.routeInfo = routeInfo;
    }
}

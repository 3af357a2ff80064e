/*
 * Bundles a card id, a wallet card command, an account amount, a writecardsta value, an order
 * serial, wallet card info and routing info on top of BaseHttpRequest. The setters for
 * walletCardCmd, cardId and accAmount return this and can be chained. The setters for orderSerial,
 * writecardsta, walletCardInfo and routeInfo return void, so they must be called as separate
 * statements after any chain.
 */
package com.ly.http.request.pay;

import com.ly.base.BaseHttpRequest;

public class OfflineWalletConfirmRequest extends BaseHttpRequest {
    private String cardId;
    private String walletCardCmd;
    /**
     * Held as a string, so any unit or format is set by the caller.
     */
    private String accAmount;
    /**
     * Stored as a raw string; this class defines no allowed values for it.
     */
    private String writecardsta;
    private String orderSerial;
    private String walletCardInfo;
    private String routeInfo;

    public String getWalletCardCmd() {
        return walletCardCmd;
    }

    public OfflineWalletConfirmRequest setWalletCardCmd(String walletCardCmd) {
        this.walletCardCmd = walletCardCmd;
        return this;
    }

    public String getCardId() {
        return cardId;
    }

    public OfflineWalletConfirmRequest setCardId(String cardId) {
        this.cardId = cardId;
        return this;
    }

    public String getAccAmount() {
        return accAmount;
    }

    public OfflineWalletConfirmRequest setAccAmount(String accAmount) {
        this.accAmount = accAmount;
        return this;
    }

    public String getOrderSerial() {
        return orderSerial;
    }

    /**
     * Returns void, so it ends any chain begun with the setters above.
     */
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

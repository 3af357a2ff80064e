/*
 * Gathers the inputs for a payment made against a card: contract, card, product and in-number
 * identifiers, an amount, routing info, two pass tokens, a brand id and a trade type. All values
 * are strings stored and returned unchanged, with no parsing or validation. Only the setters for
 * tradeType, brandId and walletRechargePassToken return this. The rest return void, so a chained
 * build must stop before them and set those fields as separate statements.
 */
package com.ly.http.request.pay;

import com.ly.base.BaseHttpRequest;

public class DirectHardCodeRequest extends BaseHttpRequest {

    private String contractId;
    private String payPwdPassToken;
    private String cardId;
    private String prdtId;
    private String inNumber;
    /**
     * Kept as text, so any unit or number format is agreed between whoever fills the request and
     * whoever reads it; nothing here converts it.
     */
    private String amount;
    private String routeInfo;
    private String walletRechargePassToken;
    private String brandId;
    private String tradeType;

    public String getTradeType() {
        return tradeType;
    }

    /**
     * Chainable, unlike setContractId and the other void setters further down.
     */
    public DirectHardCodeRequest setTradeType(String tradeType) {
        this.tradeType = tradeType;
        return this;
    }

    public String getBrandId() {
        return brandId;
    }

    public DirectHardCodeRequest setBrandId(String brandId) {
        this.brandId = brandId;
        return this;
    }

    public String getWalletRechargePassToken() {
        return walletRechargePassToken;
    }

    public DirectHardCodeRequest setWalletRechargePassToken(String walletRechargePassToken) {
        this.walletRechargePassToken = walletRechargePassToken;
        return this;
    }

    public String getContractId() {
        return contractId;
    }

    /**
     * Returns void, so it cannot follow a chained call and must stand as its own statement.
     */
    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getPayPwdPassToken() {
        return payPwdPassToken;
    }

    public void setPayPwdPassToken(String payPwdPassToken) {
        this.payPwdPassToken = payPwdPassToken;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getPrdtId() {
        return prdtId;
    }

    public void setPrdtId(String prdtId) {
        this.prdtId = prdtId;
    }

    public String getInNumber() {
        return inNumber;
    }

    public void setInNumber(String inNumber) {
        this.inNumber = inNumber;
    }


    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRouteInfo() {
        return routeInfo;
    }

    public void setRouteInfo(String routeInfo) {
        this.routeInfo = routeInfo;
    }
}

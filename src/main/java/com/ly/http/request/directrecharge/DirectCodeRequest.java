/*
 * Request bean holding a payment password token, contract id, amount, target prdtId, inNumber and
 * card id as strings on top of BaseHttpRequest. Each value is stored exactly as given, with no
 * null or format checks.
 */
package com.ly.http.request.directrecharge;

import com.ly.base.BaseHttpRequest;

public class DirectCodeRequest extends BaseHttpRequest {

    private static final long serialVersionUID = -5811358971347820762L;

    private String payPwdPassToken;
    private String contractId;
    /**
     * Amount is kept as text, so its unit and decimal format are left to the caller and the
     * receiving side.
     */
    private String amount;
    private String intoPrdtId;
    private String inNumber;
    private String cardId;

    public String getPayPwdPassToken() {
        return payPwdPassToken;
    }

    public DirectCodeRequest setPayPwdPassToken(String payPwdPassToken) {
        this.payPwdPassToken = payPwdPassToken;
        return this;
    }

    public String getContractId() {
        return contractId;
    }

    public DirectCodeRequest setContractId(String contractId) {
        this.contractId = contractId;
        return this;
    }

    public String getAmount() {
        return amount;
    }

    public DirectCodeRequest setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public String getIntoPrdtId() {
        return intoPrdtId;
    }

    /**
     * From here on the setters return void, unlike the three above. A chain such as new
     * DirectCodeRequest().setAmount(a).setCardId(c) can end on one of them but cannot continue
     * past it or be assigned to a variable. Set these fields separately.
     */
    public void setIntoPrdtId(String intoPrdtId) {
        this.intoPrdtId = intoPrdtId;
    }

    public String getInNumber() {
        return inNumber;
    }

    public void setInNumber(String inNumber) {
        this.inNumber = inNumber;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}

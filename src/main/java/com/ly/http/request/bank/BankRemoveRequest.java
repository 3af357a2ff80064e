/*
 * Request body carrying a pay-password pass token and a contract id, with setters that return the
 * request for chaining.
 */
package com.ly.http.request.bank;

import com.ly.base.BaseHttpRequest;

/**
 * @Name：com.ly.http.request.bank.BankRemoveRequest
 * @Describe : 移除银行卡
 */
public class BankRemoveRequest extends BaseHttpRequest {
    /**
     * A fixed serialization id keeps it unchanged when fields are added or removed.
     */
    private static final long serialVersionUID = -2976681385433016847L;
    private String payPwdPassToken;
    private String contractId;

    public String getPayPwdPassToken() {
        return payPwdPassToken;
    }

    public BankRemoveRequest setPayPwdPassToken(String payPwdPassToken) {
        this.payPwdPassToken = payPwdPassToken;
        return this;
    }

    public String getContractId() {
        return contractId;
    }

    public BankRemoveRequest setContractId(String contractId) {
        this.contractId = contractId;
        return this;
    }
}

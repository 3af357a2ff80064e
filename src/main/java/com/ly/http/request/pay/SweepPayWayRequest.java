/*
 * Carries a card id, card check data and a merId over BaseHttpRequest. Every setter returns this,
 * so all three fields can be set in one chain. Each value is stored exactly as given.
 */
package com.ly.http.request.pay;

import com.ly.base.BaseHttpRequest;

public class SweepPayWayRequest extends BaseHttpRequest {
    /**
     * Java serialization checks this value when reading, so changing it breaks earlier serialized
     * forms.
     */
    private static final long serialVersionUID = -4515185128966250084L;
    private String cardId;
    private String checkData;
    private String merId;


    public String getMerId() {
        return merId;
    }

    public SweepPayWayRequest setMerId(String merId) {
        this.merId = merId;
        return this;
    }

    public String getCardId() {
        return cardId;
    }

    public SweepPayWayRequest setCardId(String cardId) {
        this.cardId = cardId;
        return this;
    }

    public String getCheckData() {
        return checkData;
    }

    /**
     * Stored verbatim; this class neither builds nor checks the check data.
     */
    public SweepPayWayRequest setCheckData(String checkData) {
        this.checkData = checkData;
        return this;
    }
}

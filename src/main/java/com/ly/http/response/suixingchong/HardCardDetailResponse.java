/*
 * Holds card detail data: one HardCardDetail with a phone string, card and branch identifiers, a
 * token string and a list of Account entries, each describing one product account with its dates,
 * balance and flags. Every value is a String kept as received, so the caller must parse dates and
 * balances. Both nested types are non-static inner classes implementing Serializable, so
 * serializing either also writes its hidden reference to the enclosing HardCardDetailResponse.
 * That outer object must therefore be serializable as well, or writing fails with
 * NotSerializableException.
 */
package com.ly.http.response.suixingchong;

import com.ly.base.BaseHttpResponse;

import java.io.Serializable;
import java.util.List;

public class HardCardDetailResponse extends BaseHttpResponse {

    private HardCardDetail message;

    public HardCardDetail getMessage() {
        return message;
    }

    public void setMessage(HardCardDetail message) {
        this.message = message;
    }

    public class HardCardDetail implements Serializable{

        /**
         * A fixed serialVersionUID: changing it makes data serialized earlier fail to deserialize
         * with InvalidClassException.
         */
        private static final long serialVersionUID = -2492864140320668090L;
        private String tel;

        public String getTel() {
            return tel;
        }

        /**
         * setTel returns this so it can start a chain, but every other HardCardDetail setter
         * returns void.
         */
        public HardCardDetail setTel(String tel) {
            this.tel = tel;
            return this;
        }

        /**
         * Six string fields share one declaration. brhId and prdtId also appear on each Account,
         * and nothing here keeps the two copies consistent.
         */
        private String cardBrandName,cardId,prdtId,brhName,brhId,rechargePassToken;
        /**
         * This is null until set, and it is stored as the very list passed in, not a copy, so
         * check for null before iterating.
         */
        private List<Account> accountList ;


        public String getBrhName() {
            return brhName;
        }

        public void setBrhName(String brhName) {
            this.brhName = brhName;
        }

        public String getCardBrandName() {
            return cardBrandName;
        }

        public void setCardBrandName(String cardBrandName) {
            this.cardBrandName = cardBrandName;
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

        public String getBrhId() {
            return brhId;
        }

        public void setBrhId(String brhId) {
            this.brhId = brhId;
        }

        public String getRechargePassToken() {
            return rechargePassToken;
        }

        public void setRechargePassToken(String rechargePassToken) {
            this.rechargePassToken = rechargePassToken;
        }

        public List<Account> getAccountList() {
            return accountList;
        }

        public void setAccountList(List<Account> accountList) {
            this.accountList = accountList;
        }
    }

    /**
     * Account is a sibling inner class, not nested in HardCardDetail, so it is created through a
     * HardCardDetailResponse instance, as in response.new Account().
     */
    public class Account implements Serializable{

        private static final long serialVersionUID = -2532127747373042923L;
        private String endDt;
        private String sttlUnit;
        private String brhId;
        private String isAvailable;
        private String blance;
        private String prdtId;
        private String startDt;
        /**
         * Only setIsWithdrawals, setAid and setFlag return this for chaining; every other Account
         * setter returns void.
         */
        private String prdtTitle,aid,flag,isWithdrawals;

        public String getIsWithdrawals() {
            return isWithdrawals;
        }

        public Account setIsWithdrawals(String isWithdrawals) {
            this.isWithdrawals = isWithdrawals;
            return this;
        }

        public String getAid() {
            return aid;
        }

        public Account setAid(String aid) {
            this.aid = aid;
            return this;
        }

        public String getFlag() {
            return flag;
        }

        public Account setFlag(String flag) {
            this.flag = flag;
            return this;
        }

        public String getPrdtId() {
            return prdtId;
        }

        public void setPrdtId(String prdtId) {
            this.prdtId = prdtId;
        }

        public String getPrdtTitle() {
            return prdtTitle;
        }

        public void setPrdtTitle(String prdtTitle) {
            this.prdtTitle = prdtTitle;
        }

        public String getBlance() {
            return blance;
        }

        public void setBlance(String blance) {
            this.blance = blance;
        }

        public String getStartDt() {
            return startDt;
        }

        public void setStartDt(String startDt) {
            this.startDt = startDt;
        }

        public String getEndDt() {
            return endDt;
        }

        public void setEndDt(String endDt) {
            this.endDt = endDt;
        }

        public String getBrhId() {
            return brhId;
        }

        public void setBrhId(String brhId) {
            this.brhId = brhId;
        }


        public String getSttlUnit() {
            return sttlUnit;
        }

        public void setSttlUnit(String sttlUnit) {
            this.sttlUnit = sttlUnit;
        }

        public String getIsAvailable() {
            return isAvailable;
        }

        public void setIsAvailable(String isAvailable) {
            this.isAvailable = isAvailable;
        }
    }
}

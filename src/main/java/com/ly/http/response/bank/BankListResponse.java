/*
 * Models a bank-card list response as a wrapper holding a nested Message, which in turn holds a
 * list of Bank entries. Reading a card takes two steps that can each return null: getMessage(),
 * then getBankList(). Either stays null if its setter was never called. Bank is Serializable, so
 * single entries can be passed along on their own, while the wrapper types are not.
 */
package com.ly.http.response.bank;

import com.ly.base.BaseHttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 银行卡列表 personal/bank/list.do
 */
public class BankListResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public static class Message {
        /**
         * The list reference is stored as given; an empty list and a null one differ, so check
         * both before indexing.
         */
        private List<Bank> bankList;

        public List<Bank> getBankList() {
            return bankList;
        }

        public void setBankList(List<Bank> bankList) {
            this.bankList = bankList;
        }
    }

    public static class Bank implements Serializable {
        /**
         * A fixed version id keeps serialized Bank objects readable while the class changes
         * compatibly; an incompatible field change calls for a new value.
         */
        private static final long serialVersionUID = 1L;
        private String bankId;
        private String bankName;
        private String bankImg;
        /**
         * cardId shares its name with the card identifier that BankVerifyRequest and
         * QueryBillListRequest send; cardNum is a separate field.
         */
        private String cardId;
        private String cardNum;
        private String cardType;
        private String contractStatus;
        /**
         * cardHolder and idCardNum pair with BankVerifyRequest's cardHolder and idCardNo, though
         * the two ID-number field names differ.
         */
        private String cardHolder;
        private String idCardNum;
        private String mobile;

        public String getBankId() {
            return bankId;
        }

        public void setBankId(String bankId) {
            this.bankId = bankId;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getBankImg() {
            return bankImg;
        }

        public void setBankImg(String bankImg) {
            this.bankImg = bankImg;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getCardNum() {
            return cardNum;
        }

        public void setCardNum(String cardNum) {
            this.cardNum = cardNum;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getContractStatus() {
            return contractStatus;
        }

        public void setContractStatus(String contractStatus) {
            this.contractStatus = contractStatus;
        }

        public String getCardHolder() {
            return cardHolder;
        }

        public void setCardHolder(String cardHolder) {
            this.cardHolder = cardHolder;
        }

        public String getIdCardNum() {
            return idCardNum;
        }

        public void setIdCardNum(String idCardNum) {
            this.idCardNum = idCardNum;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}

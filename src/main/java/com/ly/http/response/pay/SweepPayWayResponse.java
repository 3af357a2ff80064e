/*
 * Describes the payment methods offered for a scan payment: a paymentToken plus a list of
 * PaymentList entries, each with amounts and a settlement unit stored as strings. PaymentList also
 * turns those strings into display text: GetExchange parses currAvailAt, payAmt and exchAmt and
 * combines them through CommonUtil, and GetUnitType maps a unit code to a Chinese unit label.
 */
package com.ly.http.response.pay;

import com.ly.base.BaseHttpResponse;
import com.ly.utils.CommonUtil;

import java.util.List;

/**
 * 支付列表
 */
public class SweepPayWayResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public SweepPayWayResponse setMessage(Message message) {
        this.message = message;
        return this;
    }

    public static class Message {

        private String paymentToken;
        private List<PaymentList> paymentList;

        public String getPaymentToken() {
            return paymentToken;
        }

        public Message setPaymentToken(String paymentToken) {
            this.paymentToken = paymentToken;
            return this;
        }

        public List<PaymentList> getPaymentList() {
            return paymentList;
        }

        public Message setPaymentList(List<PaymentList> paymentList) {
            this.paymentList = paymentList;
            return this;
        }
    }

    public static class PaymentList {

        private String payId;
        private String payName;
        private String currAvailAt;
        private String sttlUnit;
        private String payAmt;
        private String prdtTitle;
        private String prdtNo;
        private String exchAmt;

        public String getPayId() {
            return payId;
        }

        public PaymentList setPayId(String payId) {
            this.payId = payId;
            return this;
        }

        public String getPayName() {
            return payName;
        }

        public PaymentList setPayName(String payName) {
            this.payName = payName;
            return this;
        }

        public String getCurrAvailAt() {
            return currAvailAt;
        }

        public PaymentList setCurrAvailAt(String currAvailAt) {
            this.currAvailAt = currAvailAt;
            return this;
        }

        public String getPrdtTitle() {
            return prdtTitle;
        }

        public PaymentList setPrdtTitle(String prdtTitle) {
            this.prdtTitle = prdtTitle;
            return this;
        }

        public String getPrdtNo() {
            return prdtNo;
        }

        public PaymentList setPrdtNo(String prdtNo) {
            this.prdtNo = prdtNo;
            return this;
        }

        public String getSttlUnit() {
            return sttlUnit;
        }

        public PaymentList setSttlUnit(String sttlUnit) {
            this.sttlUnit = sttlUnit;
            return this;
        }

        public String getPayAmt() {
            return payAmt;
        }

        public PaymentList setPayAmt(String payAmt) {
            this.payAmt = payAmt;
            return this;
        }

        public String getExchAmt() {
            return exchAmt;
        }

        public PaymentList setExchAmt(String exchAmt) {
            this.exchAmt = exchAmt;
            return this;
        }

        /**
         * Parses three string fields with Double.valueOf, so a null field throws
         * NullPointerException and non-numeric text throws NumberFormatException, both passed to
         * the caller. CommonUtil.div(payAmt, exchAmt) is scaled by 100 through CommonUtil.mul, and
         * currAvailAt is passed with that value to CommonUtil.div. The result is formatted to two
         * decimals in the default locale, so 3.14159 comes back as "3.14", or "3,14" where the
         * locale uses a decimal comma.
         */
        public String GetExchange() {
            double val = Double.valueOf(currAvailAt);
            double amtpay = Double.valueOf(payAmt);
            double amtexch = Double.valueOf(exchAmt);
            double amt = CommonUtil.div(amtpay, amtexch);
            String exch = String.format("%.2f", CommonUtil.div(val, CommonUtil.mul(amt, 100)));
            return exch;
        }

        /**
         * Maps unit code 1 to 次, 2 to 元 and 3 to 积分; any other code, including 0 and negatives,
         * falls back to 元.
         */
        public String GetUnitType(int unitId) {
            String Type;
            switch (unitId) {
                case 1:
                    Type = "次";
                    break;
                case 2:
                    Type = "元";
                    break;
                case 3:
                    Type = "积分";
                    break;
                default:
                    Type = "元";
                    break;
            }
            return Type;
        }
        /**
         * Parses with Long.valueOf and keeps the low 32 bits via intValue, so "3" gives 积分 and
         * "4294967297" wraps to 1 and gives 次; null, empty or non-numeric text throws inside the
         * try and leaves the default 元.
         */
        public String GetUnitType(String sUnit){
            String s = "元";
            try {
                int unitId = Long.valueOf(sUnit).intValue();
                s = GetUnitType(unitId);
            }catch (Exception e){}
            return s;
        }
    }
}

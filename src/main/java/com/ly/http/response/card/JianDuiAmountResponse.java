/*
 * Holds a list of amounts per product: each JianduiAmount carries a product id, product name,
 * amount and unit as strings. Every setter returns this, so an entry can be built in one chain.
 */
package com.ly.http.response.card;

import com.ly.base.BaseHttpResponse;

import java.io.Serializable;
import java.util.List;

public class JianDuiAmountResponse extends BaseHttpResponse {
    private List<JianduiAmount> message;

    public List<JianduiAmount> getMessage() {
        return message;
    }

    public JianDuiAmountResponse setMessage(List<JianduiAmount> message) {
        this.message = message;
        return this;
    }

    /**
     * Static nested and Serializable, so entries can be created and serialized without an
     * enclosing response object.
     */
    public static class JianduiAmount implements Serializable {
        private static final long serialVersionUID = -3539252440380989008L;

        private String prdtId;// 品牌ID

        private String prdtName;// 品牌名称

        /**
         * Stored as text, so "5" and "5.00" with unit 元 are different strings; compare amounts
         * only after parsing.
         */
        private String amount;// 金额

        private String unit;// 单位 人民币为元



        public String getAmount() {
            return amount;
        }

        public JianduiAmount setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public String getPrdtName() {
            return prdtName;
        }

        public JianduiAmount setPrdtName(String prdtName) {
            this.prdtName = prdtName;
            return this;
        }

        public String getPrdtId() {
            return prdtId;
        }

        public JianduiAmount setPrdtId(String prdtId) {
            this.prdtId = prdtId;
            return this;
        }

        public String getUnit() {
            return unit;
        }

        public JianduiAmount setUnit(String unit) {
            this.unit = unit;
            return this;
        }
    }
}

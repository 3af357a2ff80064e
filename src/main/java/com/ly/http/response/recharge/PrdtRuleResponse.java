/*
 * Holds one exchange rule as a PrdtRule message; all three values stay strings, so callers parse
 * outAt and inAt before use, e.g. 1000.00 out against 10.00 in gives 100 out for each 1 in.
 */
package com.ly.http.response.recharge;

import com.ly.base.BaseHttpResponse;

/**
 * 积分兑换点卡规则
 */
public class PrdtRuleResponse extends BaseHttpResponse {

    /**
     * message : {"inPrdtNo":"605","outAt":"1000.00","inAt":"10.00"}
     * inPrdtNo 是收入产品号    =605
     * outAt  支出点数    =1000.00
     * inAt  收入点数   =10.00
     */

    private PrdtRule message;

    public PrdtRule getMessage() {
        return message;
    }

    public void setMessage(PrdtRule message) {
        this.message = message;
    }

    /**
     * Non-static inner class with void setters, so each instance needs an enclosing
     * PrdtRuleResponse (response.new PrdtRule()) and its setters cannot be chained.
     */
    public class PrdtRule {
        /**
         * inPrdtNo : 605
         * outAt : 1000.00
         * inAt : 10.00
         */

        private String inPrdtNo;
        private String outAt;
        private String inAt;

        public String getOutAt() {
            return outAt;
        }

        public void setOutAt(String outAt) {
            this.outAt = outAt;
        }

        public String getInAt() {
            return inAt;
        }

        public void setInAt(String inAt) {
            this.inAt = inAt;
        }

        public String getInPrdtNo() {
            return inPrdtNo;
        }

        public void setInPrdtNo(String inPrdtNo) {
            this.inPrdtNo = inPrdtNo;
        }
    }

}

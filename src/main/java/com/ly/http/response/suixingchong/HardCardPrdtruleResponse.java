/*
 * Holds one Message with three strings: inAt and inPrdtNo, plus outAt declared after them. Values
 * are kept as received text and read back unchanged, and nothing here relates the in and out
 * fields or checks them. Every setter returns void, so calls cannot be chained.
 */
package com.ly.http.response.suixingchong;

import com.ly.base.BaseHttpResponse;

public class HardCardPrdtruleResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public class Message {

        private String inAt;
        private String inPrdtNo;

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

        /**
         * This is declared apart from the other two fields but behaves the same way: it is null
         * until setOutAt is called.
         */
        private String outAt;

        public String getOutAt() {
            return outAt;
        }

        public void setOutAt(String outAt) {
            this.outAt = outAt;
        }
    }
}

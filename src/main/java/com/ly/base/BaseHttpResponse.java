/*
 * Common envelope of the server answers: the head reports success together with a code and a text,
 * and subclasses add the payload. Head and response are both Serializable, so a response can be
 * put into a Bundle.
 */
package com.ly.base;

import java.io.Serializable;

/**
 * Envelope of every answer: {"head":{"retCode","retInfo","successful"},"message":...}.
 * Subclasses declare their own message field.
 */
public class BaseHttpResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the answer has no head object, so check it before reading.
     */
    private Head head;

    public Head getHead() {
        return head;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    public static class Head implements Serializable {

        private static final long serialVersionUID = 1L;

        private String retCode;
        private String retInfo;
        /**
         * False when the JSON leaves it out; retCode and retInfo are then null.
         */
        private boolean successful;

        public String getRetCode() {
            return retCode;
        }

        public void setRetCode(String retCode) {
            this.retCode = retCode;
        }

        public String getRetInfo() {
            return retInfo;
        }

        public void setRetInfo(String retInfo) {
            this.retInfo = retInfo;
        }

        public boolean isSuccessful() {
            return successful;
        }

        public void setSuccessful(boolean successful) {
            this.successful = successful;
        }
    }
}

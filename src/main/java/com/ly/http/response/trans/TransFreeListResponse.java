/*
 * Holds a Message with one list, freelist, of FreeValue entries, each pairing a freeValueId with a
 * string value. Both nested types are Serializable non-static inner classes with fixed
 * serialVersionUIDs. Serializing them also writes the enclosing TransFreeListResponse, which must
 * therefore be serializable too.
 */
package com.ly.http.response.trans;

import com.ly.base.BaseHttpResponse;

import java.io.Serializable;
import java.util.List;

public class TransFreeListResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public class Message implements Serializable{
        private static final long serialVersionUID = -4948134595793591033L;
        /**
         * This is stored as passed, with no copy, and is null when unset.
         */
        private List<FreeValue> freelist;

        public List<FreeValue> getFreelist() {
            return freelist;
        }

        public void setFreelist(List<FreeValue> freelist) {
            this.freelist = freelist;
        }
    }
    public class FreeValue implements Serializable{
        private static final long serialVersionUID = -9121972240293371849L;
        private String freeValueId;
        /**
         * This is kept as text, so any numeric use must parse it and handle null.
         */
        private String value;

        public String getFreeValueId() {
            return freeValueId;
        }

        public void setFreeValueId(String freeValueId) {
            this.freeValueId = freeValueId;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

}

/*
 * Holds one Message whose rideCode string is read as getMessage().getRideCode(). Both setters
 * return this, so new TransitRideCodeResponse().setMessage(m) yields the response. A null message
 * or rideCode means it was never set.
 */
package com.ly.http.response.transit;

import com.ly.base.BaseHttpResponse;

public class TransitRideCodeResponse extends BaseHttpResponse{

    private Message message;

    public Message getMessage() {
        return message;
    }

    public TransitRideCodeResponse setMessage(Message message) {
        this.message = message;
        return this;
    }

    public class Message {
        private String rideCode;

        public String getRideCode() {
            return rideCode;
        }

        public Message setRideCode(String rideCode) {
            this.rideCode = rideCode;
            return this;
        }
    }
}

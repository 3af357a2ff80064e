/*
 * Carries an experience or parking time split into separate minute and second strings, plus a
 * device name, inside the nested Message.
 */
package com.ly.http.response.zhanhui;

import com.ly.base.BaseHttpResponse;

/**
 * 体验/停车时间
 */
public class GetZhanhuiExperienceTimeResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public static class Message {
        /**
         * No range check or arithmetic happens here. To get a total in seconds, a caller parses
         * both parts: minute 2 and second 5 give 2*60+5 = 125.
         */
        private String minute;
        private String second;
        private String deviceName;

        public String getMinute() {
            return minute;
        }

        public void setMinute(String minute) {
            this.minute = minute;
        }

        public String getSecond() {
            return second;
        }

        public void setSecond(String second) {
            this.second = second;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }
    }
}

/*
 * Holds a response payload: a Message with two string identifiers and a nested AppParams with two
 * strings, read as getMessage().getAppParams(). Values are stored and returned as given, with no
 * parsing or checks, and a field that is never set reads back as null.
 */
package com.ly.http.response.registerdevice;

import com.ly.base.BaseHttpResponse;

public class RegistAppInfoResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    /**
     * Message and AppParams are non-static inner classes, so each instance needs an enclosing
     * RegistAppInfoResponse, and code that builds one by hand must write outer.new Message().
     */
    public class Message{
        private String cpkid_common;
        private String cpkid_fps;

        public String getCpkid_common() {
            return cpkid_common;
        }

        public void setCpkid_common(String cpkid_common) {
            this.cpkid_common = cpkid_common;
        }

        public String getCpkid_fps() {
            return cpkid_fps;
        }

        public void setCpkid_fps(String cpkid_fps) {
            this.cpkid_fps = cpkid_fps;
        }

        /**
         * This is null until set, so check it before reading appUrl or appAbout.
         */
        private AppParams appParams;

        public AppParams getAppParams() {
            return appParams;
        }

        public void setAppParams(AppParams appParams) {
            this.appParams = appParams;
        }
    }

    public class AppParams{
        private String appUrl;
        private String appAbout;

        public String getAppUrl() {
            return appUrl;
        }

        public void setAppUrl(String appUrl) {
            this.appUrl = appUrl;
        }

        public String getAppAbout() {
            return appAbout;
        }

        public void setAppAbout(String appAbout) {
            this.appAbout = appAbout;
        }
    }

}

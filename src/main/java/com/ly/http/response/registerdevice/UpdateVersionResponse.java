/*
 * Carries the reply to a version-update check. The nested Message says whether a newer build
 * exists, holds the text to show and whether the update is mandatory, and gives the address to
 * fetch it from.
 */
package com.ly.http.response.registerdevice;

import com.ly.base.BaseHttpResponse;

/**
 * 检查版本更新
 */
public class UpdateVersionResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public static class Message {
        /**
         * Both flags are primitive booleans, so they read false whenever they were never set, for
         * example when the reply has no message fields. A caller cannot tell a missing flag from
         * an explicit false.
         */
        private boolean hasNewVersion;
        private String content;
        private boolean forceUpdate;
        private String downloadUrl;

        public boolean isHasNewVersion() {
            return hasNewVersion;
        }

        public void setHasNewVersion(boolean hasNewVersion) {
            this.hasNewVersion = hasNewVersion;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }
    }
}

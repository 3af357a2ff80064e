/*
 * Sends the channel, the OS type and the current version so the update check has something to
 * compare. All three are Strings, so version ordering is left to the receiver and nothing is
 * parsed here.
 */
package com.ly.http.request.registerdevice;

import com.ly.base.BaseHttpRequest;

/**
 * 检查版本更新 updateVersion.do
 */
public class UpdateVersionRequest extends BaseHttpRequest {

    private String channelId;
    private String osType;
    private String version;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

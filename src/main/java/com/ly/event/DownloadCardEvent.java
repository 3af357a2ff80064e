/*
 * Event carrying one message string in a public final field.
 */
package com.ly.event;

public class DownloadCardEvent {
    public final String mMsg;

    public DownloadCardEvent(String msg) {
        this.mMsg = msg;
    }

    public String getmMsg() {
        return mMsg;
    }
}

/*
 * Event carrying one message string in a public final field.
 */
package com.ly.event;

public class DownloadCardEndEvent {

    public final String mMsg;

    public DownloadCardEndEvent(String msg) {
        this.mMsg = msg;
    }

    public String getmMsg() {
        return mMsg;
    }

}

/*
 * Event carrying one message string in a public final field.
 */
package com.ly.event;

public class checkOfflinePayEvent {
    public final String mMsg;

    public checkOfflinePayEvent(String msg) {
        this.mMsg = msg;
    }

    public String getmMsg() {
        return mMsg;
    }
}

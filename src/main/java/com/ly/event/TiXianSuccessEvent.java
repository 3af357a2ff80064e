/*
 * Event carrying one message string in a public final field.
 */
package com.ly.event;

public class TiXianSuccessEvent {
	public final String mMsg;

	public TiXianSuccessEvent(String msg) {
		mMsg = msg;
	}

	public String getmMsg() {
		return mMsg;
	}
}

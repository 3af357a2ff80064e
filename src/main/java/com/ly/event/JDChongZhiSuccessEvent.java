/*
 * Event carrying one message string in a public final field.
 */
package com.ly.event;

public class JDChongZhiSuccessEvent {
	public final String mMsg;

	public JDChongZhiSuccessEvent(String msg) {
		mMsg = msg;
	}

	public String getmMsg() {
		return mMsg;
	}
}

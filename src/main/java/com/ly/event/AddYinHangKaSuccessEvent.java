/*
 * Event carrying one message string in a public final field.
 */
package com.ly.event;

public class AddYinHangKaSuccessEvent {
	public final String mMsg;

	public AddYinHangKaSuccessEvent(String msg) {
		mMsg = msg;
	}

	public String getmMsg() {
		return mMsg;
	}
}

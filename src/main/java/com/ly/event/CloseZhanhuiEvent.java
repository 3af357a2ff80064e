/*
 * Event with no data; its type alone is the signal.
 */
package com.ly.event;

public class CloseZhanhuiEvent {

	public CloseZhanhuiEvent() {
	}
}

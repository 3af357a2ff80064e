/*
 * Mutable event pairing a device name with an int data state; unlike the message events, both
 * values can be changed after construction.
 */
package com.ly.event;

public class SL36Event {
	private String deviceName;
	private int dataState;
	public SL36Event(String deviceName, int dataState) {
		this.deviceName = deviceName;
		this.dataState = dataState;
	}
	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getDataState() {
		return dataState;
	}

	public void setDataState(int dataState) {
		this.dataState = dataState;
	}


	
}

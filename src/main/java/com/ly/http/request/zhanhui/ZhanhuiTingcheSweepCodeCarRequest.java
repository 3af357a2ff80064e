/*
 * Holds one deviceNumber string for enabling parking; the value is stored as given, so an unset
 * number stays null.
 */
package com.ly.http.request.zhanhui;

import com.ly.base.BaseHttpRequest;

/**
 * 开通停车 personal/exhibition/sweepCodeCar.do
 */
public class ZhanhuiTingcheSweepCodeCarRequest extends BaseHttpRequest {

    private String deviceNumber;

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }
}

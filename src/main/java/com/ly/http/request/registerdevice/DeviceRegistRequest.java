package com.ly.http.request.registerdevice;

import com.ly.base.BaseHttpRequest;

/**
 * 设备注册 registAppInfo.do
 */
public class DeviceRegistRequest extends BaseHttpRequest {
}

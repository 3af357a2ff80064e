package com.ly.http.request.registerdevice;

import com.ly.base.BaseHttpRequest;

/**
 * 获取参数 getAppParams.do (no caller)
 */
public class GetAppParamsRequest extends BaseHttpRequest {
}

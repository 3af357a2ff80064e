package com.ly.http.response.zhanhui;

import com.ly.base.BaseHttpResponse;

/**
 * 是否开通初卡服务 (no caller)
 */
public class GetExhibitionStatusResponse extends BaseHttpResponse {
}

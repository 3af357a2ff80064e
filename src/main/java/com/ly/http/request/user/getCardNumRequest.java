package com.ly.http.request.user;

import com.ly.base.BaseHttpRequest;

/**
 * 支付卡数量请求类
 */
public class getCardNumRequest extends BaseHttpRequest {

}

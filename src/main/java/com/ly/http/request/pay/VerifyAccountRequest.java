package com.ly.http.request.pay;

import com.ly.base.BaseHttpRequest;

/**
 * 闪付查询卡余额 personal/trans/verifyAccount.do (no caller)
 */
public class VerifyAccountRequest extends BaseHttpRequest {
}

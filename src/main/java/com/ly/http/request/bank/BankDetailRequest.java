package com.ly.http.request.bank;

import com.ly.base.BaseHttpRequest;

/**
 * 查询银行卡详情 personal/bank/detail.do (no caller)
 */
public class BankDetailRequest extends BaseHttpRequest {
}

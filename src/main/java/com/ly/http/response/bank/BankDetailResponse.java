package com.ly.http.response.bank;

import com.ly.base.BaseHttpResponse;

/**
 * 银行卡详情 personal/bank/detail.do (no caller)
 */
public class BankDetailResponse extends BaseHttpResponse {
}

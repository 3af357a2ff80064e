package com.ly.http.response.pay;

import com.ly.base.BaseHttpResponse;

/**
 * 闪付转账
 */
public class TransferResponse extends BaseHttpResponse {
}

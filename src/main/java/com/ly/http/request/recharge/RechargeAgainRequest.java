/*
 * Carries only the ID of a virtual recharge order to repeat, and setOrderId returns this for
 * chaining.
 */
package com.ly.http.request.recharge;

import com.ly.base.BaseHttpRequest;

/**
 * 再次充值请求类
 */
public class RechargeAgainRequest extends BaseHttpRequest {

	private String orderId;//虚拟充值订单ID

	public String getOrderId() {
		return orderId;
	}

	public RechargeAgainRequest setOrderId(String orderId) {
		this.orderId = orderId;
		return this;
	}
}

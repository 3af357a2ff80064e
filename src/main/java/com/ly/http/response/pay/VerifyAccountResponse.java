package com.ly.http.response.pay;

import com.ly.base.BaseHttpResponse;

/**
 * Response for an account check with two top-level strings, chequesName and moblie, set through
 * void setters that cannot be chained.
 */
public class VerifyAccountResponse extends BaseHttpResponse {
	private String chequesName;
	private String moblie;

	public String getChequesName() {
		return chequesName;
	}

	public void setChequesName(String chequesName) {
		this.chequesName = chequesName;
	}

	public String getMoblie() {
		return moblie;
	}

	public void setMoblie(String moblie) {
		this.moblie = moblie;
	}

}

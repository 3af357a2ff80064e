/*
 * Declares one Retrofit endpoint that posts an empty body and parses the reply into
 * getRebateInfoResponse.
 */
package com.ly.http.service;

import com.ly.http.response.fanli.getRebateInfoResponse;

import retrofit2.Call;
import retrofit2.http.POST;

public interface IFanLiService {
    /**
     * 获取返利信息
     */
    @POST("personal/getRebateInfo.do")
    Call<getRebateInfoResponse> getRebateInfo();
}

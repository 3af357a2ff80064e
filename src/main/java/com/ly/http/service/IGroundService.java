/*
 * Declares the ground-promotion endpoints for Retrofit, each returning an unsent Call that is
 * parsed into its declared type.
 */
package com.ly.http.service;

import com.ly.base.BaseHttpResponse;
import com.ly.http.request.groundpromotion.GroundAddRequest;
import com.ly.http.request.groundpromotion.GroundMerRequest;
import com.ly.http.response.groundpromotion.GroundDetailResponse;
import com.ly.http.response.groundpromotion.GroundMerResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * doGroundDetail posts an empty body. doGroundProAdd parses into BaseHttpResponse, so a submit
 * reports only the base fields.
 */
public interface IGroundService {
    /**
     * 查询地推详情
     */
    @POST("personal/groundPromotion/detail.do")
    Call<GroundDetailResponse> doGroundDetail();
    /**
     * 提交地推信息
     *
     */
    @POST("personal/groundPromotion/add.do")
    Call<BaseHttpResponse> doGroundProAdd(@Body GroundAddRequest groundAddRequest);
    /**
     * 获取商家
     */
    @POST("personal/groundPromotion/mer.do")
    Call<GroundMerResponse> getGroundMer(@Body GroundMerRequest groundMerRequest);
}

/*
 * Declares the hard-card endpoints for Retrofit and mixes two return styles: getHardCardDetail
 * returns an RxJava 1 Observable, and the other two return a Call.
 */
package com.ly.http.service;

import com.ly.http.request.suixingchong.HardCardDetailRequest;
import com.ly.http.request.suixingchong.HardCardPrdtruleRequest;
import com.ly.http.request.suixingchong.HardCardRechageRequest;
import com.ly.http.response.suixingchong.HarcCardRechargeResponse;
import com.ly.http.response.suixingchong.HardCardDetailResponse;
import com.ly.http.response.suixingchong.HardCardPrdtruleResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The Observable method needs an RxJava 1 call adapter factory on the Retrofit instance. It sends
 * on subscription and signals non-2xx replies as errors. getPrdtrule posts to the same path as
 * IReChargeService.prdtrule, but with different request and response types.
 */
public interface IHardCardService {
    /**
     * 查询硬卡信息
     */
    @POST("personal/hardcard/detail.do")
    Observable<HardCardDetailResponse> getHardCardDetail(@Body HardCardDetailRequest hardCardDetailRequest);
    /**
     * 查询硬卡的充值产品
     */
    @POST("personal/recharge/prdtrule.do")
    Call<HardCardPrdtruleResponse> getPrdtrule(@Body HardCardPrdtruleRequest hardCardPrdtruleRequest);
    /**
     * 硬卡充值
     */
    @POST("personal/hardcard/recharge.do")
    Call<HarcCardRechargeResponse> doRecharge(@Body HardCardRechageRequest hardCardRechageRequest);
}

/*
 * Declares the flash-pay transfer and exhibition-card endpoints for Retrofit, each returning a
 * Call that sends nothing until execute() or enqueue(). The trans/ methods cover balance checks,
 * pay and free lists, pay-card listing and selection, and the transfer itself. The exhibition
 * methods cover status, card lookup, parking service, card opening, balances and time queries.
 */
package com.ly.http.service;

import com.ly.base.BaseHttpResponse;
import com.ly.http.request.pay.TransferRequest;
import com.ly.http.request.pay.VerifyAccountRequest;
import com.ly.http.request.trans.UpdatePayCardRequest;
import com.ly.http.request.zhanhui.ZhanhuiCardAmountRequest;
import com.ly.http.request.zhanhui.ZhanhuiTingcheCardRequest;
import com.ly.http.request.zhanhui.ZhanhuiTingcheOpenCardRequest;
import com.ly.http.request.zhanhui.ZhanhuiTingcheSweepCodeCarRequest;
import com.ly.http.response.pay.TransferResponse;
import com.ly.http.response.pay.VerifyAccountResponse;
import com.ly.http.response.trans.GetPayCardResponse;
import com.ly.http.response.trans.PayListResponse;
import com.ly.http.response.trans.TransFreeListResponse;
import com.ly.http.response.zhanhui.GetExhibitionCardAmountResponse;
import com.ly.http.response.zhanhui.GetExhibitionStatusResponse;
import com.ly.http.response.zhanhui.GetZhanhuiCardResponse;
import com.ly.http.response.zhanhui.GetZhanhuiExperienceTimeResponse;
import com.ly.http.response.zhanhui.GetZhanhuiOpenCardResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Seven methods take no argument and post an empty body: payList, freeList, paycard,
 * getExhibitionStatus, getExhibitionShowTime, getExperienceTime and getExperienceParkTime.
 * getExperienceTime and getExperienceParkTime share GetZhanhuiExperienceTimeResponse.
 * updatePayCard, getExhibitionSweepCodeCar and getExhibitionShowTime parse only into
 * BaseHttpResponse, so only its base fields are available from those replies.
 */
public interface ITransService {
    /**
     * 闪付查询卡余额
     */
    @POST("personal/trans/verifyAccount.do")
    Call<VerifyAccountResponse> verifyAccount(@Body VerifyAccountRequest request);
    /**
     * 闪付查询支付列表
     */
    @POST("personal/trans/paylist.do")
    Call<PayListResponse> payList();

    /**
     * Posts an empty body and parses the reply into TransFreeListResponse. Like payList, it takes
     * no arguments.
     */
    @POST("personal/trans/freelist.do ")
    Call<TransFreeListResponse> freeList();
    /**
     * 闪付查询付款卡列表
     */
    @POST("personal/trans/paycard.do")
    Call<GetPayCardResponse> paycard();
    /**
     * 选择付款卡
     */
    @POST("personal/trans/updatePaycard.do")
    Call<BaseHttpResponse> updatePayCard(@Body UpdatePayCardRequest request);
    /**
     * 闪付
     */
    @POST("personal/trans/transfer.do")
    Call<TransferResponse> transfer(@Body TransferRequest request);
    /**
     * 查询是否开通初卡服务
     */
    @POST("personal/exhibition/status.do")
    Call<GetExhibitionStatusResponse> getExhibitionStatus();
    /**
     * 查询是否是参展用户
     */
    @POST("personal/exhibitionCard/getCardId.do")
    Call<GetZhanhuiCardResponse> getExhibitionCard(@Body ZhanhuiTingcheCardRequest ZhanhuiTingcheCardRequest);
    /**
     * 参展用户开通停车服务
     */
    @POST("personal/exhibition/sweepCodeCar.do")
    Call<BaseHttpResponse> getExhibitionSweepCodeCar(@Body ZhanhuiTingcheSweepCodeCarRequest ZhanhuiTingcheSweepCodeCarRequest);

    /**
     * 参展用户查询展示时间
     */
    @POST("personal/exhibitionCard/showTime.do")
    Call<BaseHttpResponse> getExhibitionShowTime();


    /**
     * 参展用户获取初卡后的余额
     */
    @POST("personal/exhibitionCard/cardAmount.do")
    Call<GetExhibitionCardAmountResponse> getExhibitionCardAmount(@Body ZhanhuiCardAmountRequest ZhanhuiCardAmountRequest);
    /**
     * 参展用户查询体验时间
     */
    @POST("personal/exhibition/experienceTime.do")
    Call<GetZhanhuiExperienceTimeResponse> getExperienceTime();
    /**
     * 参展用户查询停车时间
     */
    @POST("personal/exhibition/parkTime.do")
    Call<GetZhanhuiExperienceTimeResponse> getExperienceParkTime();
    /**
     * 参展用户开卡
     */
    @POST("personal/exhibitionCard/openCard.do")
    Call<GetZhanhuiOpenCardResponse> getExhibitionOpenCard(@Body ZhanhuiTingcheOpenCardRequest zhanhuiTingcheOpenCardRequest);

}

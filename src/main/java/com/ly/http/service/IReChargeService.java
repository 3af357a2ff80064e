/*
 * Declares the recharge endpoints for Retrofit. Each method posts its request object as the body
 * and returns an unsent Call that is parsed into the named type.
 */
package com.ly.http.service;

import com.ly.http.request.recharge.FlashPayRequest;
import com.ly.http.request.recharge.FlashPayRequest2;
import com.ly.http.request.recharge.PrdtRuleRequest;
import com.ly.http.request.recharge.ReChargSoftCardRequest;
import com.ly.http.request.recharge.RechargeAgainRequest;
import com.ly.http.response.pay.RechargeAgainResponse;
import com.ly.http.response.recharge.FlashPayResponse;
import com.ly.http.response.recharge.FlashPayResponse2;
import com.ly.http.response.recharge.PrdtRuleResponse;
import com.ly.http.response.recharge.ReChargSoftCardResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * flashPay and flashPay2 post to neighbouring paths with separate request and response classes, so
 * a payload built for one does not fit the other's signature. prdtrule shares its path with
 * IHardCardService.getPrdtrule, which uses different request and response types for the same
 * endpoint.
 */
public interface  IReChargeService{
    /**
     * 查询充值类型名称详情
     */
    @POST("personal/recharge/prdtrule.do")
    Call<PrdtRuleResponse> prdtrule(@Body PrdtRuleRequest request);
    /**
     * 立即充值，闪付充值接口
     */
    @POST("personal/tat/recharge/flashPayReform.do")
    Call<FlashPayResponse> flashPay(@Body FlashPayRequest request);
    /**
     * 资产购买虚拟卡以及虚拟卡的立即充值，后调用的闪付充值接口
     */
    @POST("personal/tat/recharge/flashPay2Reform.do")
    Call<FlashPayResponse2> flashPay2(@Body FlashPayRequest2 request);
    /**
     * 再次充值
     */
    @POST("personal/tat/recharge/again.do")
    Call<RechargeAgainResponse> recgargeAgain(@Body RechargeAgainRequest request);
    /**
     * 软卡充值
     */
    @POST("personal/recharge/softCard.do")
    Call<ReChargSoftCardResponse> rechargeSoftCard(@Body ReChargSoftCardRequest request);

}

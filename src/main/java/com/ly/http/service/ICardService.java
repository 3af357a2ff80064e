/*
 * Declares the card endpoints for Retrofit: card lists, card types, binding, identity checks,
 * password recovery, balances, card details and a recharge token. Each method yields an unsent
 * Call. The request object passed as @Body is serialized by the converter on the Retrofit
 * instance, and the reply is parsed into the named response type. The methods share no state in
 * this interface, so any sequencing between them is left to callers.
 */
package com.ly.http.service;

import com.ly.http.request.card.BindIdentityRequest;
import com.ly.http.request.card.CardAmountRequest;
import com.ly.http.request.card.CardBindRequest;
import com.ly.http.request.card.CardDetailRequest;
import com.ly.http.request.card.ForgetSubmitRequest;
import com.ly.http.request.card.RefindCardRequest;
import com.ly.http.request.suixingchong.OfflineWalletSoftRequest;
import com.ly.http.response.card.BindIdentityResponse;
import com.ly.http.response.card.BindSubmitResponse;
import com.ly.http.response.card.CardAmountResponse;
import com.ly.http.response.card.CardBindResponse;
import com.ly.http.response.card.CardDetailResponse;
import com.ly.http.response.card.CardListResponse;
import com.ly.http.response.card.CardTypesResponse;
import com.ly.http.response.card.ForgetSubmitResponse;
import com.ly.http.response.card.JianDuiAmountResponse;
import com.ly.http.response.card.LyCardDetailResponse;
import com.ly.http.response.card.RefindCardResponse;
import com.ly.http.response.card.SoftcardCheckResponse;
import com.ly.http.response.suixingchong.OfflineWalletSoftResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Six methods take no argument: cardList, softcardCheck, cardTypes, bindSubmit, lyCardDetail and
 * getJianDuiAmount. Retrofit posts them with an empty body, so nothing user-specific travels in
 * their bodies. getRechargeToken is the only method here whose request and response types come
 * from the suixingchong packages rather than the card ones.
 */
public interface ICardService {
    /**
     * 获取用户所有卡列表
     */
    @POST("personal/cards/list.do")
    Call<CardListResponse> cardList();

    /**
     * 软卡支付检查
     */
    @POST("personal/softCard/paymentCheck.do")
    Call<SoftcardCheckResponse> softcardCheck();

    /**
     * 获得所有虚拟卡种
     */
    @POST("personal/cards/types.do")
    Call<CardTypesResponse> cardTypes();
    /**
     * 绑卡操作
     */
    @POST("personal/cards/bind.do")
    Call<CardBindResponse> cardBind(@Body  CardBindRequest cardBindRequest);
    /**
     * 绑定身份证验证
     */
    @POST("personal/bind/identifi.do")
    Call<BindIdentityResponse> bindIdentity(@Body BindIdentityRequest bindIdentityRequest);
    /**
     * 忘记密码提交
     */
    @POST("personal/forgetpwd/submit.do")
    Call<ForgetSubmitResponse> forgetSubmit(@Body ForgetSubmitRequest forgetSubmitRequest);
    /**
     * 绑定身份证，获取新的TCN
     */
    @POST("personal/bind/submit.do")
    Call<BindSubmitResponse> bindSubmit();
    /**
     * 查询交通卡详情
     *
     */
    @POST("personal/tat/cards/detail.do")
    Call<CardDetailResponse> cardDetail(@Body CardDetailRequest request);
    /**
     * 查询用户所有卡余额总金额
     *
     */
    @POST("personal/cards/amount.do")
    Call<CardAmountResponse> cardAmount(@Body CardAmountRequest cardAmountRequest);
    /**
     * 查询用户lycard详情
     *
     */
    @POST("personal/lycard/detail.do")
    Call<LyCardDetailResponse> lyCardDetail();

    /**
     * 重新获取卡信息
     *
     */
    @POST("personal/cards/getCardInfo.do")
    Call<RefindCardResponse> refindCard(@Body RefindCardRequest refindCardRequest);
    /**
     * 查询建兑卡余额
     */
    @POST("personal/cards/mainAmount.do")
    Call<JianDuiAmountResponse> getJianDuiAmount();
    /**
     * 查询随行宝的授权码
     */
    @POST("personal/offlineWallet/soft.do")
    Call<OfflineWalletSoftResponse> getRechargeToken(@Body OfflineWalletSoftRequest request);
}

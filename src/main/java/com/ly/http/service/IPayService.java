/*
 * Declares the payment endpoints for Retrofit: payment-mode lookup, scan-to-pay, withdrawals,
 * pay-password management, offline-wallet transfers and hard-card codes. Most methods return a
 * Call, sent only by execute() or enqueue(). Five return an RxJava 1 Observable, which sends on
 * subscription and needs an RxJava 1 call adapter factory on the Retrofit instance. The two styles
 * report failure differently: a Call hands back a Response even for a non-2xx status, with a null
 * body, while an Observable of a body type emits an error instead. Paths under user/ and personal/
 * resolve against the base URL of whichever Retrofit instance creates this interface.
 */
package com.ly.http.service;

import com.ly.base.BaseHttpResponse;
import com.ly.http.request.directrecharge.DirectOfflineRequest;
import com.ly.http.request.pay.DirectHardCodeRequest;
import com.ly.http.request.pay.DirectHardOnlineConfirmRequest;
import com.ly.http.request.pay.OffLineWalletAppRequest;
import com.ly.http.request.pay.OfflineRechargeRequest;
import com.ly.http.request.pay.OfflineWalletConfirmRequest;
import com.ly.http.request.pay.OfflineWalletListRequest;
import com.ly.http.request.pay.PaymentModeRequest;
import com.ly.http.request.pay.ResetPayPwdRequest;
import com.ly.http.request.pay.SetPayPwdRequest;
import com.ly.http.request.pay.SoftCardPaymentRequest;
import com.ly.http.request.pay.SweepCheckPassRequest;
import com.ly.http.request.pay.SweepDoPayRequest;
import com.ly.http.request.pay.SweepPayDetailRequest;
import com.ly.http.request.pay.SweepPayWayRequest;
import com.ly.http.request.pay.VerifyPayPwdRequest;
import com.ly.http.request.pay.WithDrawalsCashRequest;
import com.ly.http.request.pay.WithDrawalsGetRequest;
import com.ly.http.request.user.UpdatePayPwdMoreRequest;
import com.ly.http.request.user.UpdatePayPwdRequest;
import com.ly.http.response.aid.OfflineAidResponse;
import com.ly.http.response.pay.DirectHardCodeResponse;
import com.ly.http.response.pay.DirectHardOnlineConfirmResponse;
import com.ly.http.response.pay.OfflineRechargeResponse;
import com.ly.http.response.pay.OfflineWalletAppResponse;
import com.ly.http.response.pay.OfflineWalletConfirmResponse;
import com.ly.http.response.pay.OfflineWelletListResponse;
import com.ly.http.response.pay.PaymentModeResponse;
import com.ly.http.response.pay.SoftCardPaymentResponse;
import com.ly.http.response.pay.SweepCheckPassResponse;
import com.ly.http.response.pay.SweepDoPayResponse;
import com.ly.http.response.pay.SweepPayDetailResponse;
import com.ly.http.response.pay.SweepPayWayResponse;
import com.ly.http.response.pay.VerifyPayPwdResponse;
import com.ly.http.response.pay.WithDrawalsGetResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Several methods share types, so one builder or parser serves each group. getPaymentMode and
 * getLYPaymentMode both map PaymentModeRequest to PaymentModeResponse. confirmOfflineWallet,
 * offlineBankComfirm and confirmDirectOfflineWallet all post an OfflineWalletConfirmRequest and
 * read an OfflineWalletConfirmResponse. getOfflineWalletApp2, offlineBankApply and
 * directRechargeOffline all emit OfflineWalletAppResponse, the last two from the same
 * DirectOfflineRequest. getOfflineHardCode and getHardCode share DirectHardCodeRequest and
 * DirectHardCodeResponse. getOfflineAids posts an empty body. doWithDrawalsCash, resetPayPwd,
 * resetPayPwdMore, updatePayPwd and setPayPwd parse only into BaseHttpResponse.
 */
public interface IPayService {
    /***
     * 首页获取支付方式信息
     */
    @POST("personal/tat/paymentMode/list.do")
    Call<PaymentModeResponse> getPaymentMode(@Body PaymentModeRequest paymentModeRequest);
    /***
     * 首页获取支付方式信息
     */
    @POST("personal/newPaymentMode/list.do")
    Call<PaymentModeResponse> getLYPaymentMode(@Body PaymentModeRequest paymentModeRequest);
    /**
     * 查询扫码支付明细
     *
     */
    @POST("personal/sweepPayment/detail.do")
    Call<SweepPayDetailResponse> getSweepPayDetail(@Body SweepPayDetailRequest sweepPayDetailRequest);
    /**
     * 查询扫码支付方式
     */
    @POST("personal/sweepPayment/way.do")
    Call<SweepPayWayResponse> getSweepPayWay(@Body SweepPayWayRequest sweepPayWayRequest);
    /**
     * 查询支付密码是否正确
     *
     */
    @POST("personal/sweepPayment/passCheck.do")
    Call<SweepCheckPassResponse> doCheckPass(@Body SweepCheckPassRequest sweepCheckPassRequest);
    /**
     * 用户扫码支付
     *
     */
    @POST("personal/sweepPayment/pay.do")
    Call<SweepDoPayResponse> doSweepPay(@Body SweepDoPayRequest sweepDoPayRequest);
    /**
     * 查询服务键费率
     *
     */
    @POST("personal/withdrawals/withdrawals.do")
    Call<WithDrawalsGetResponse> getWithDrawals(@Body WithDrawalsGetRequest request);
    /**
     * 提现
     *
     */
    @POST("personal/withdrawals/cash.do")
    Call<BaseHttpResponse> doWithDrawalsCash(@Body WithDrawalsCashRequest request);
    /**
     * 校验支付密码
     *
     */
    @POST("user/validPayPwd.do")
    Call<VerifyPayPwdResponse> validPayPwd(@Body VerifyPayPwdRequest request);

    /**
     * 随行充余额转账
     */
    @POST("personal/offlineWallet/application.do")
    Observable<OfflineWalletAppResponse> getOfflineWalletApp2(@Body OffLineWalletAppRequest request);

    /**
     * 随行充收银台(获取支付方式)
     */
    @POST("personal/offlineWallet/list.do")
    Observable<OfflineWelletListResponse> getOfflineList(@Body OfflineWalletListRequest request);
    /**
     * 随行充确认支付接口
     */
    @POST("personal/offlineWallet/submit.do")
    Call<OfflineWalletConfirmResponse> confirmOfflineWallet(@Body OfflineWalletConfirmRequest request);
    /**
     * 修改密码接口
     */
    @POST("user/resetPayPwd.do")
    Call<BaseHttpResponse> resetPayPwd(@Body ResetPayPwdRequest request);
    /**
     * 查询aid
     */
    @POST("personal/offlineWallet/aid.do")
    Call<OfflineAidResponse> getOfflineAids();
    /**
     * 部分用户老旧版本重置密码接口（走这里）
     */
    @POST("user/resetPayPwdMore.do")
    Call<BaseHttpResponse> resetPayPwdMore(@Body UpdatePayPwdMoreRequest request);
    /**
     * 部分用户新版重置密码接口（走这里）
     */
    @POST("user/updatePayPwd.do")
    Call<BaseHttpResponse> updatePayPwd(@Body UpdatePayPwdRequest request);
    /**
     * 设置密码接口
     */
    @POST("user/setPayPwd.do")
    Call<BaseHttpResponse> setPayPwd(@Body SetPayPwdRequest request);
    /**
     * 充值刷硬卡二维码
     */
    @POST("personal/offlineWallet/dRechargeCode.do")
    Call<DirectHardCodeResponse> getOfflineHardCode(@Body DirectHardCodeRequest directHardCardRequest);
    /**
     * 直接刷硬卡二维码
     */
    @POST("personal/directRecharge/hardCardCode.do")
    Call<DirectHardCodeResponse> getHardCode(@Body DirectHardCodeRequest directHardCardRequest);
    /**
     * 直接刷硬卡支付
     */
    @POST("personal/directRecharge/hardCardConfirm.do")
    Call<DirectHardOnlineConfirmResponse> getHardCodeOnlineConfirm(@Body DirectHardOnlineConfirmRequest directHardOnlineConfirmRequest);
    /**
     * 充值转账打开收银台
     */
    @POST("personal/offlineWallet/dRecharge.do")
    Observable<OfflineRechargeResponse> offlineRecharge(@Body OfflineRechargeRequest offlineRechargeRequest);
    /**
     * 充值转账、门店转账确认支付(收银台)
     */
    @POST("personal/offlineWallet/bankConfirm.do")
    Call<OfflineWalletConfirmResponse> offlineBankComfirm(@Body OfflineWalletConfirmRequest offlineRechargeRequest);

    /**
     * 充值转账、门店转账确认支付(确定信息)
     */
    @POST("personal/offlineWallet/bankApply.do")
    Observable<OfflineWalletAppResponse> offlineBankApply(@Body DirectOfflineRequest request);
    /**
     * 充值转账、门店转账下一步（需要填写敬兑账号信息）
     */
    @POST("personal/directRecharge/offline.do")
    Observable<OfflineWalletAppResponse> directRechargeOffline(@Body DirectOfflineRequest request);

    /**
     * 充值转账、门店转账确认支付(收银台)
     */
    @POST("personal/directRecharge/offlineSubmit.do")
    Call<OfflineWalletConfirmResponse> confirmDirectOfflineWallet(@Body OfflineWalletConfirmRequest request);
    /**
     * 软卡支付
     */
    @POST("personal/softCard/payment.do")
    Call<SoftCardPaymentResponse> softPayment(@Body SoftCardPaymentRequest request);

}

/*
 * Declares the bank-card HTTP endpoints as a Retrofit interface. Retrofit generates the
 * implementation and serializes each @Body request object with the converter on its instance. It
 * posts the request to the relative path resolved against the base URL and parses the reply into
 * the declared response type. Every method returns a Call, which sends nothing until execute() or
 * enqueue() is called, and each Call runs once unless cloned.
 */
package com.ly.http.service;

import com.ly.base.BaseHttpResponse;
import com.ly.http.request.bank.BankAddRequest;
import com.ly.http.request.bank.BankCheckRequest;
import com.ly.http.request.bank.BankDetailRequest;
import com.ly.http.request.bank.BankMobileRequest;
import com.ly.http.request.bank.BankRemoveRequest;
import com.ly.http.request.bank.BankVerifyRequest;
import com.ly.http.response.bank.BankAddResponse;
import com.ly.http.response.bank.BankDetailResponse;
import com.ly.http.response.bank.BankListResponse;
import com.ly.http.response.bank.BankMobileResponse;
import com.ly.http.response.bank.BankVerifyResponse;
import com.ly.http.response.bank.UnFinishedCountResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * bankUnsignedCount and bankList take no parameter but still POST, so Retrofit sends them with an
 * empty body. bankRemove and bankCheck parse into BaseHttpResponse, so callers get only its base
 * fields.
 */
public interface IBankService {
    /**
     * 绑定银行卡
     *
     */
    @POST("personal/bank/addReform.do")
    Call<BankAddResponse> bankAddd(@Body BankAddRequest bankAddRequest);
    /**
     * 查询未完成银行卡操作的数量
     */
    @POST("personal/bank/count/unsigned.do")
    Call<UnFinishedCountResponse> bankUnsignedCount();
    /**
     * 查询用户下所有银行卡信息
     */
    @POST("personal/bank/list.do")
    Call<BankListResponse> bankList();
    /**
     * 修改银行预留手机号
     *
     */
    @POST("personal/bank/mobileReform.do")
    Call<BankMobileResponse> bankMobile(@Body BankMobileRequest bankMobileRequest);
    /**
     * 删除银行卡信息
     *
     */
    @POST("personal/bank/remove.do")
    Call<BaseHttpResponse> bankRemove(@Body BankRemoveRequest bankRemoveRequest);
    /**
     * 银行卡四元素检测
     *
     */
    @POST("personal/bank/check.do")
    Call<BaseHttpResponse> bankCheck(@Body BankCheckRequest bankCheckRequest);
    /**
     * 查询用户银行卡具体信息
     *
     */
    @POST("personal/bank/detail.do")
    Call<BankDetailResponse> bankDetail(@Body BankDetailRequest bankDetailRequest);
    /**
     * 修改用户银行卡状态
     *
     */
    @POST("personal/bank/detailReform.do")
    Call<BankVerifyResponse> bankVerify(@Body BankVerifyRequest bankVerifyRequest);
}

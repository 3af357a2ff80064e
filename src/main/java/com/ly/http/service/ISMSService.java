/*
 * Declares the SMS verification-code endpoints for Retrofit: three send variants and one check,
 * each returning an unsent Call.
 */
package com.ly.http.service;

import com.ly.base.BaseHttpResponse;
import com.ly.http.request.validcode.CheckValidCodeRequest;
import com.ly.http.request.validcode.SendValidCodeByNameRequest;
import com.ly.http.request.validcode.SendValidCodeByUserRequest;
import com.ly.http.request.validcode.SendValidCodeRequest;
import com.ly.http.response.user.CheckValidCodeResponse;
import com.ly.http.response.user.SendValidCodeByUserResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * sendValidCodeByUser posts under user/ and parses into its own SendValidCodeByUserResponse.
 * sendValidCode and sendValidCodeByName post under sms/ and parse only into BaseHttpResponse.
 * checkValidCode returns CheckValidCodeResponse from the user response package.
 */
public interface ISMSService {

    /**
     * 根据用户信息发送短信验证码
     */
    @POST("user/sendValidCodeByUser.do")
    Call<SendValidCodeByUserResponse> sendValidCodeByUser(@Body SendValidCodeByUserRequest request);

    /**
     * 发送短信验证码
     *
     */
    @POST("sms/sendValidCode.do")
    Call<BaseHttpResponse> sendValidCode(@Body SendValidCodeRequest request);

    /**
     * 根据用户名发送短信验证码
     *
     */
    @POST("sms/sendValidCodeByUserName.do")
    Call<BaseHttpResponse> sendValidCodeByName(@Body SendValidCodeByNameRequest request);

    /**
     * 校验短信验证码
     *
     */
    @POST("sms/checkValidCode.do")
    Call<CheckValidCodeResponse> checkValidCode(@Body CheckValidCodeRequest request);

}

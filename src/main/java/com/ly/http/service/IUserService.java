/*
 * Declares the Retrofit user-account calls: registration, login and logout, profile and real-name
 * lookups, password change and reset, existence checks, inviter scoring, user parameters and card
 * counts. Each method returns an unexecuted Call, so nothing is sent until the caller runs execute
 * or enqueue. Calls without a @Body send an empty POST. The paths are relative and resolve against
 * the base URL of whichever Retrofit instance creates the proxy.
 */
package com.ly.http.service;

import com.ly.base.BaseHttpResponse;
import com.ly.http.request.user.GetUserParamsRequest;
import com.ly.http.request.user.QueryUserInfoByPhoneRequest;
import com.ly.http.request.user.ResetLoginPwdRequest;
import com.ly.http.request.user.UpdateLoginPwdRequest;
import com.ly.http.request.user.UpdateUserParamsRequest;
import com.ly.http.request.user.UserCheckExistRequest;
import com.ly.http.request.user.UserLoginRequest;
import com.ly.http.request.user.UserRegisterRequest;
import com.ly.http.request.user.getCardNumRequest;
import com.ly.http.response.user.GetUserParamsResponse;
import com.ly.http.response.user.GetUserRealInfoResponse;
import com.ly.http.response.user.LoginResponse;
import com.ly.http.response.user.QueryUserInfoByPhoneResponse;
import com.ly.http.response.user.UserInfoResponse;
import com.ly.http.response.user.getCardNumResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 功能描述：用户API集合
 */
public interface IUserService {

    /**
     * 功能描述：注册
     *
     * @param request 参数
     */
    @POST("user/register.do ")
    Call<BaseHttpResponse> register(@Body UserRegisterRequest request);

    /**
     * 功能描述：登录
     *
     * @param request 参数
     */
    @POST("user/toLogin.do")
    Call<LoginResponse> login(@Body UserLoginRequest request);

    /**
     * 功能描述：登出
     */
    @POST("user/logout.do")
    Call<BaseHttpResponse> logout();

    /**
     * 功能描述：获取用户信息
     *
     * @return 用户信息信息
     */
    @POST("user/getUserInfo.do")
    Call<UserInfoResponse> getUserInfo();

    /**
     * 功能描述：修改登录密码
     *
     * @param request 修改登录密码请求
     */
    @POST("user/updateLoginPwd.do")
    Call<BaseHttpResponse> updateLoginPwd(@Body UpdateLoginPwdRequest request);

    /**
     * 功能描述：重置登录密码
     *
     * @param request 重置登录密码
     */
    @POST("user/resetLoginPwd.do")
    Call<BaseHttpResponse> resetLoginPwd(@Body ResetLoginPwdRequest request);

    /**
     * 功能描述：查询用户信息(根据手机号)
     *
     * @param request 查询用户信息(根据手机号)
     */
    @POST("user/queryUserInfoByPhone.do")
    Call<QueryUserInfoByPhoneResponse> queryUserInfoByPhone(@Body QueryUserInfoByPhoneRequest request);

    /**
     * 功能描述：校验用户是否存在
     *
     * @param request 请求参数
     */
    @POST("user/userIsExist.do")
    Call<BaseHttpResponse> checkUserExist(@Body UserCheckExistRequest request);

    /**
     * 功能描述：获取用户信息
     *
     * @return 查询用户信息结果信息
     */
    @POST("user/getUserRealInfo.do")
    Call<GetUserRealInfoResponse> getUserRealInfo();

    /**
     * 功能描述：给推荐人积分
     */
    @POST("personal/initGiveScoreToInviter.do")
    Call<BaseHttpResponse> giveInviterScore();

    /**
     * Fetches the user parameters selected by the request body and returns them in
     * GetUserParamsResponse rather than the bare common response.
     */
    @POST("user/getUserParams.do")
    Call<GetUserParamsResponse> getUserParams(@Body GetUserParamsRequest request);


    /**
     * Writes user parameters back and returns only the common response, so the stored values are
     * not echoed. Reading them needs a separate getUserParams call.
     */
    @POST("user/updateUserParams.do")
    Call<BaseHttpResponse> updateUserParams(@Body UpdateUserParamsRequest request);

    /**
     * Posts under the personal path rather than user, like giveInviterScore. It resolves against
     * the same base URL but under a different path prefix.
     */
    @POST("personal/cards/num.do")
    Call<getCardNumResponse> getCardNum(@Body getCardNumRequest request);
}

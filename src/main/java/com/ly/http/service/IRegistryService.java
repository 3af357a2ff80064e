/*
 * Declares the device-registration, app-parameter, version-check and APK-download calls for
 * Retrofit. The three POST paths sit at the base URL's root rather than under personal/.
 */
package com.ly.http.service;

import com.ly.base.BaseHttpResponse;
import com.ly.http.request.registerdevice.DeviceRegistRequest;
import com.ly.http.request.registerdevice.GetAppParamsRequest;
import com.ly.http.request.registerdevice.UpdateVersionRequest;
import com.ly.http.response.registerdevice.RegistAppInfoResponse;
import com.ly.http.response.registerdevice.UpdateVersionResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface IRegistryService {
    /**
     * 设备注册登录
     *
     */
    @POST("registAppInfo.do")
    Call<RegistAppInfoResponse> registAppInfo(@Body DeviceRegistRequest request);

    /**
     * 获取参数信息
     *
     */
    @POST("getAppParams.do")
    Call<BaseHttpResponse> getAppParams(@Body GetAppParamsRequest request);

    /**
     * 检查版本更新
     *
     */
    @POST("updateVersion.do")
    Call<UpdateVersionResponse> updateVersion(@Body UpdateVersionRequest request);

    /**
     * 下载APK
     *
     */
    @GET
    Call<ResponseBody> downApk(@Url String url);

}

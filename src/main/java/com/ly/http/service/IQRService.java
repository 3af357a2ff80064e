/*
 * Declares two Retrofit endpoints, checkUserExist and checkZhanhuiUserExist, which post the same
 * QRCreateRequest to different paths and parse both replies into QRCreateResponse. Callers can
 * switch between them without changing types.
 */
package com.ly.http.service;

import com.ly.http.request.codescan.QRCreateRequest;
import com.ly.http.response.codescan.QRCreateResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IQRService {
    /**
     * 生成二维码
     */

    @POST("personal/scancode/qrcreate.do")
    Call<QRCreateResponse> checkUserExist(@Body QRCreateRequest qrCreateRequest);
    /**
     * 生成展会二维码
     */

    @POST("personal/exhibitionCard/qrcreate.do")
    Call<QRCreateResponse> checkZhanhuiUserExist(@Body QRCreateRequest qrCreateRequest);

}

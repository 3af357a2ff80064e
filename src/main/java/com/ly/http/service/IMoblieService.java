/*
 * Declares one Retrofit endpoint that posts a MobileAddRequest to a path at the base URL's root
 * and returns a Call of BaseHttpResponse.
 */
package com.ly.http.service;

import com.ly.base.BaseHttpResponse;
import com.ly.http.request.mobile.MobileAddRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IMoblieService {

    /**
     * 添加手机适配信息
     */
    @POST("mobileAdapterAdd.do")
    Call<BaseHttpResponse> doMobileAdd(@Body MobileAddRequest mobileAddRequest);
}

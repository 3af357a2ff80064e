/*
 * Declares one Retrofit endpoint that returns an RxJava 1 Observable, so the request is sent on
 * subscription and the Retrofit instance needs an RxJava 1 call adapter factory.
 */
package com.ly.http.service;

import com.ly.http.request.security.GetSecurityControlRequest;
import com.ly.http.response.security.GetSecurityControlResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface ISecturityService {
    /**
     * 获取配置信息
     */
    @POST("getSecurityControlFromRmc.do")
    Observable<GetSecurityControlResponse> getSecurity(@Body GetSecurityControlRequest request);
}

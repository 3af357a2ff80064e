/*
 * Retrofit declarations for transit-card endpoints: a card list, an update of the bus pay card,
 * and a ride code, the last two sharing one TransitCardRequest body type.
 */
package com.ly.http.service;

import com.ly.base.BaseHttpResponse;
import com.ly.http.request.transit.TransitCardRequest;
import com.ly.http.response.transit.TransitCardListResponse;
import com.ly.http.response.transit.TransitRideCodeResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ITransitService {

    @POST("personal/transit/cardList.do")
    Call<TransitCardListResponse> transitCardList();

    /**
     * Returns only the common BaseHttpResponse, so the caller gets no card data back.
     */
    @POST("personal/transit/updateBusPaycard.do")
    Call<BaseHttpResponse> transitPayCard(@Body TransitCardRequest request);

    @POST("personal/transit/rideCode.do")
    Call<TransitRideCodeResponse> transitRideCode(@Body TransitCardRequest request);
}

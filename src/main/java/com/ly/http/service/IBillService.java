/*
 * Declares the bill and refund-code endpoints for Retrofit, each returning an unsent Call whose
 * reply is parsed into the declared type. queryBillList and queryUnFinishBillList take the same
 * QueryBillListRequest and yield the same QueryBillListResponse, so one request builder and one
 * list parser serve both.
 */
package com.ly.http.service;

import com.ly.http.request.bill.QueryBillDetailRequest;
import com.ly.http.request.bill.QueryBillListRequest;
import com.ly.http.request.bill.RefundCodeCreateRequest;
import com.ly.http.response.bank.UnFinishedCountResponse;
import com.ly.http.response.bill.QueryBillDetailResponse;
import com.ly.http.response.bill.QueryBillListResponse;
import com.ly.http.response.bill.RefundCodeCreateResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * billUnfinishCount posts an empty body and reuses UnFinishedCountResponse from the bank package,
 * the same type that IBankService.bankUnsignedCount returns.
 */
public interface IBillService {
    /**
     * 查询账单列表
     */
    @POST("personal/bill/list.do")
    Call<QueryBillListResponse> queryBillList(@Body QueryBillListRequest queryBillListRequest);
    /**
     * 查询单个账单详情
     */
    @POST("personal/bill/detail.do")
    Call<QueryBillDetailResponse> queryBillDetail(@Body QueryBillDetailRequest queryBillDetailRequest);
    /**
     * 获取退款二维码
     */
    @POST("personal/scancode/refundCodeCreate.do")
    Call<RefundCodeCreateResponse> refundQrCodeCreate(@Body RefundCodeCreateRequest refundCodeCreateRequest);
    /**
     * 查询失败未完成充值账单的数量
     */
    @POST("personal/rechargebill/count/fail.do")
    Call<UnFinishedCountResponse> billUnfinishCount();
    /**
     * 查询未完成账单列表
     */
    @POST("personal/bill/unFinishList.do")
    Call<QueryBillListResponse> queryUnFinishBillList(@Body QueryBillListRequest queryBillListRequest);

}

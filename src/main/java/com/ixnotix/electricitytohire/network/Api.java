/*
 * Declares the Retrofit service the app builds its network calls from. Every endpoint posts
 * form-encoded fields to the same path, api/api, and returns a Single wrapping the raw HTTP
 * response, so callers read and parse the body themselves. The endpoints differ only by the fields
 * each map carries.
 */
package com.ixnotix.electricitytohire.network;

import io.reactivex.Single;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Api {

    String BASE_URL = "http://api.example";

    /**
     * These dotted names have the same form as the api_name values the request classes set, such
     * as the message-list name in SystemNotifycationRequest.
     */
    String FETCH_USER_INFO = "dszg.user.getUserInfo";

    String FETCH_RECHARGE_INFO = "dszg.user.getAmountList";

    String FETCH_PAY_PAYINFO_BY_ID = "dszg.pay.getPayInfoByAmountId";

    String CREATE_ORDER_MEMBERORDER = "dszg.order.createMemberOrder";

    String GET_JOBINVATENOTICE = "dszg.job.getInterview";

    /**
     * FieldMap sends each map entry as one form field, key to value.
     */
    @FormUrlEncoded
    @POST("api/api")
    public Single<Response<ResponseBody>> getUserInfo(@FieldMap HashMap<String, Object> map);


    @FormUrlEncoded
    @POST("api/api")
    public Single<Response<ResponseBody>> getSystemNotifycationMessage(@FieldMap HashMap<String, Object> map);

    @FormUrlEncoded
    @POST("api/api")
    public Single<Response<ResponseBody>> putMemberOrder(@FieldMap HashMap<String, Object> map);


    @FormUrlEncoded
    @POST("api/api")
    public Single<Response<ResponseBody>> fetchRechargeItems(@FieldMap HashMap<String, Object> map);

    @FormUrlEncoded
    @POST("api/api")
    public Single<Response<ResponseBody>> getPayInfo(@FieldMap HashMap<String, Object> map);

    @FormUrlEncoded
    @POST("api/api")
    public Single<Response<ResponseBody>> getLogistics(@FieldMap HashMap<String, Object> map);

    @FormUrlEncoded
    @POST("api/api")
    public Single<Response<ResponseBody>> getJobInvatenotice(@FieldMap HashMap<String, Object> map);

    @FormUrlEncoded
    @POST("api/api")
    public Single<Response<ResponseBody>> putSharedCount(@FieldMap HashMap<String, Object> map);
}

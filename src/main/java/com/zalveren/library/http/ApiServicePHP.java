package com.zalveren.library.http;

import com.zalveren.library.httplibrary.HttpResult;
import com.zalveren.library.model.DetailHttpResult;
import com.zalveren.library.model.HotMomentHttpResult;
import com.zalveren.library.model.MyMomentHttpResult;
import com.zalveren.library.model.PostMomentResult;
import com.zalveren.library.model.RecentVisitorResult;
import com.zalveren.library.model.ReportResult;
import com.zalveren.library.model.UploadImageResult;
import com.zalveren.library.model.UserInfoAllResult;

import io.reactivex.z;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ApiServicePHP {

    @FormUrlEncoded
    @POST("moment/publish")
    z<PostMomentResult> publish(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("moment/hot")
    z<HotMomentHttpResult> getMoment(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("moment/my")
    z<MyMomentHttpResult> getMyMomentList(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("moment/detail")
    z<DetailHttpResult> getMomentDetail(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("moment/delete")
    z<HttpResult<Object>> deleteMoment(
            @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("userinfo/all")
    z<UserInfoAllResult> userInfoAll(
            @FieldMap Map<String, Object> params);
    @FormUrlEncoded
    @POST("share/index")
    z<HttpResult<Object>> shareIndex(
            @FieldMap Map<String, Object> params);

    @POST("uploadimg/index")
    z<UploadImageResult> uploadImg(@Body RequestBody params);

    @GET("test/getCode")
    z<ResponseBody> getDebugCode(@QueryMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("moment/dynamicsList")
    z<HotMomentHttpResult> getDynamicsList(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("visitor/getlist")
    z<RecentVisitorResult> getVisitorList(@FieldMap Map<String, String> params);
    @POST("report/index")
    z<ReportResult> report(@SignRules(target = {
            @SignSlice(name = "user_idx"),
            @SignSlice(name = "token"),
            @SignSlice(name = "mac")
    }) @Body Map<String, Object> params);
}

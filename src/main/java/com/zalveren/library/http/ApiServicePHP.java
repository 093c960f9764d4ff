/*
 * Declares Retrofit endpoints as paths resolved against the service's base URL, each returning an
 * RxJava Observable of the parsed result. Most are form-encoded POSTs whose map entries become
 * form fields. uploadImg posts a prebuilt body, getDebugCode is a GET with query parameters, and
 * report sends its map as a body that SignConverterFactory signs.
 */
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

import io.reactivex.Observable;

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
    Observable<PostMomentResult> publish(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("moment/hot")
    Observable<HotMomentHttpResult> getMoment(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("moment/my")
    Observable<MyMomentHttpResult> getMyMomentList(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("moment/detail")
    Observable<DetailHttpResult> getMomentDetail(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("moment/delete")
    Observable<HttpResult<Object>> deleteMoment(
            @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("userinfo/all")
    Observable<UserInfoAllResult> userInfoAll(
            @FieldMap Map<String, Object> params);
    @FormUrlEncoded
    @POST("share/index")
    Observable<HttpResult<Object>> shareIndex(
            @FieldMap Map<String, Object> params);

    @POST("uploadimg/index")
    Observable<UploadImageResult> uploadImg(@Body RequestBody params);

    @GET("test/getCode")
    Observable<ResponseBody> getDebugCode(@QueryMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("moment/dynamicsList")
    Observable<HotMomentHttpResult> getDynamicsList(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("visitor/getlist")
    Observable<RecentVisitorResult> getVisitorList(@FieldMap Map<String, String> params);
    @POST("report/index")
    Observable<ReportResult> report(@Sign(target = {
            @SignTarget(name = "user_idx"),
            @SignTarget(name = "token"),
            @SignTarget(name = "mac")
    }) @Body Map<String, Object> params);
}

package com.zalveren.library.http;

import com.zalveren.library.httplibrary.HttpResult;
import com.zalveren.library.model.AllUserInfoEntity;
import com.zalveren.library.model.CityTagInfo;
import com.zalveren.library.model.DetailHttpResult;
import com.zalveren.library.model.FollowAndFansListEntity;
import com.zalveren.library.model.HotMomentHttpResult;
import com.zalveren.library.model.ImageListEntity;
import com.zalveren.library.model.LoginResultEntity;
import com.zalveren.library.model.MobileUserInfo;
import com.zalveren.library.model.MyMomentHttpResult;
import com.zalveren.library.model.NoticeInfoResult;
import com.zalveren.library.model.OtherUserInfoEntity;
import com.zalveren.library.model.PrivacyInfoResult;
import com.zalveren.library.model.QnTokenEntity;

import io.reactivex.z;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.i0;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Posts to loginnew/checkVerify, not the login/checkVerify used by checkVerifCode. This
     * method, checkVerifCode and addUserInfo each declare the same ten sign targets. The
     * annotations are independent, so editing one list leaves the other two unchanged.
     */
    @POST("loginnew/checkVerify")
    z<HttpResult<LoginResultEntity>> registerUser(@Sign(target = {
            @SignTarget(name = "mac", startIndex = 0, endIndex = 5, isNeedMD5 = true),
            @SignTarget(name = "time", startIndex = -7, isNeedMD5 = true),
            @SignTarget(name = "mobile", startIndex = 4, endIndex = 8, isNeedMD5 = true),
            @SignTarget(name = "verify"),
            @SignTarget(name = "cpid"),
            @SignTarget(name = "salt"),
            @SignTarget(name = "version"),
            @SignTarget(name = "channel1"),
            @SignTarget(name = "channel2"),
            @SignTarget(name = "prov")
    }) @Body HashMap<String, String> body);

    @GET("login/sendVerify")
    z<HttpResult> getVerifCode(@QueryMap Map<String, Object> body);

    /**
     * The body is Map<String, Object> here but HashMap<String, String> on the sibling login calls,
     * so values may be non-strings and are serialized by the body converter as they are.
     */
    @POST("login/checkVerify")
    z<HttpResult<LoginResultEntity>> checkVerifCode(@Sign(target = {
            @SignTarget(name = "mac", startIndex = 0, endIndex = 5, isNeedMD5 = true),
            @SignTarget(name = "time", startIndex = -7, isNeedMD5 = true),
            @SignTarget(name = "mobile", startIndex = 4, endIndex = 8, isNeedMD5 = true),
            @SignTarget(name = "verify"),
            @SignTarget(name = "cpid"),
            @SignTarget(name = "salt"),
            @SignTarget(name = "version"),
            @SignTarget(name = "channel1"),
            @SignTarget(name = "channel2"),
            @SignTarget(name = "prov")
    }) @Body Map<String, Object> body);

    /**
     * Logged-in endpoints share the user_id, mac and userToken targets with identical index
     * ranges. Only the second target varies: pwd here, and from, info, key or fromoid elsewhere.
     */
    @POST("loginnew/updatePwd")
    z<HttpResult> changePassword(@Sign(target = {
            @SignTarget(name = "user_id", startIndex = 17, endIndex = 27, isFirstMD5 = true),
            @SignTarget(name = "pwd", startIndex = 8, endIndex = 17, isFirstMD5 = true),
            @SignTarget(name = "mac", startIndex = 12, endIndex = 18, isFirstMD5 = true),
            @SignTarget(name = "userToken", startIndex = 8, endIndex = 17, isFirstMD5 = true)
    }) @Body HashMap<String, String> body);

    /**
     * Keyed on from, like getAllUserInfo and getUserInfoByPhone, which use the same target list.
     */
    @POST("userinfo/full")
    z<HttpResult<LoginResultEntity>> getMineInfo(@Sign(target = {
            @SignTarget(name = "user_id", startIndex = 17, endIndex = 27, isFirstMD5 = true),
            @SignTarget(name = "from", startIndex = 8, endIndex = 17, isFirstMD5 = true),
            @SignTarget(name = "mac", startIndex = 12, endIndex = 18, isFirstMD5 = true),
            @SignTarget(name = "userToken", startIndex = 8, endIndex = 17, isFirstMD5 = true)
    }) @Body HashMap<String, String> body);


    /**
     * Unsigned GET; every parameter travels in the query string.
     */
    @GET("loginnew/checkPhone")
    z<HttpResult> checkUserPhone(@QueryMap HashMap<String, String> body);


    @POST("loginnew/addUserinfo")
    z<HttpResult<LoginResultEntity>> addUserInfo(@Sign(target = {
            @SignTarget(name = "mac", startIndex = 0, endIndex = 5, isNeedMD5 = true),
            @SignTarget(name = "time", startIndex = -7, isNeedMD5 = true),
            @SignTarget(name = "mobile", startIndex = 4, endIndex = 8, isNeedMD5 = true),
            @SignTarget(name = "verify"),
            @SignTarget(name = "cpid"),
            @SignTarget(name = "salt"),
            @SignTarget(name = "version"),
            @SignTarget(name = "channel1"),
            @SignTarget(name = "channel2"),
            @SignTarget(name = "prov")
    }) @Body HashMap<String, String> body);


    /**
     * Static JSON path with no parameters. Declaring a String result needs a converter factory
     * that can produce String.
     */
    @GET("app/json/switch/switch_android.json")
    z<String> checkAppVersion();

    /**
     * Visitor login signs only time, mac, cpid and salt. Its mac range differs from the one on the
     * phone login endpoints, so the two target lists are not copies of each other.
     */
    @POST("vistorlogin/index")
    z<HttpResult<LoginResultEntity>> vistorLogin(@Sign(target = {
            @SignTarget(name = "time", startIndex = -7, isNeedMD5 = true),
            @SignTarget(name = "mac", startIndex = 4, endIndex = 8, isNeedMD5 = true),
            @SignTarget(name = "cpid", isNeedMD5 = true),
            @SignTarget(name = "salt")
    }) @Body HashMap<String, String> params);

    /**
     * Third-party login signs openid, time and key with no index ranges or hashing flags.
     */
    @POST("loginthr/index")
    z<HttpResult<LoginResultEntity>> thirdAccountLogin(@Sign(target = {
            @SignTarget(name = "openid"),
            @SignTarget(name = "time"),
            @SignTarget(name = "key")
    }) @Body HashMap<String, String> params);


    /**
     * 批量获取用户信息
     */
    @POST("userinfo/all")
    z<HttpResult<List<AllUserInfoEntity>>> getAllUserInfo(@Sign(target = {
            @SignTarget(name = "user_id", startIndex = 17, endIndex = 27, isFirstMD5 = true),
            @SignTarget(name = "from", startIndex = 8, endIndex = 17, isFirstMD5 = true),
            @SignTarget(name = "mac", startIndex = 12, endIndex = 18, isFirstMD5 = true),
            @SignTarget(name = "userToken", startIndex = 8, endIndex = 17, isFirstMD5 = true)
    }) @Body HashMap<String, String> body);

    @POST("userinfo/getallbyphone")
    z<HttpResult<List<MobileUserInfo>>> getUserInfoByPhone(@Sign(target = {
            @SignTarget(name = "user_id", startIndex = 17, endIndex = 27, isFirstMD5 = true),
            @SignTarget(name = "from", startIndex = 8, endIndex = 17, isFirstMD5 = true),
            @SignTarget(name = "mac", startIndex = 12, endIndex = 18, isFirstMD5 = true),
            @SignTarget(name = "userToken", startIndex = 8, endIndex = 17, isFirstMD5 = true)
    }) @Body HashMap<String, String> body);


    /**
     * The second target is fromoid, not from as on userinfo/full.
     */
    @POST("userinfo/otherfull")
    z<HttpResult<OtherUserInfoEntity>> getOtherUserInfo(@Sign(target = {
            @SignTarget(name = "user_id", startIndex = 17, endIndex = 27, isFirstMD5 = true),
            @SignTarget(name = "fromoid", startIndex = 8, endIndex = 17, isFirstMD5 = true),
            @SignTarget(name = "mac", startIndex = 12, endIndex = 18, isFirstMD5 = true),
            @SignTarget(name = "userToken", startIndex = 8, endIndex = 17, isFirstMD5 = true)
    }) @Body HashMap<String, String> body);

    @GET("get_fans_nums_wuta.fcgi")
    z<JSONObject> getFansNums(@QueryMap HashMap<String, String> params);

    @GET("get_fans_list_wuta.fcgi")
    z<FollowAndFansListEntity> getFansList(@QueryMap HashMap<String, String> params);

    @GET("get_follow_nums_wuta.fcgi")
    z<JSONObject> getFollowNums(@QueryMap HashMap<String, String> params);

    @GET("personal_page_follow_wuta.fcgi")
    z<FollowAndFansListEntity> getPersonalPageFollowList(@QueryMap HashMap<String, String> params);

    @GET("add_follow_wuta.fcgi")
    z<HttpResult> addFollow(@QueryMap HashMap<String, String> params);

    @GET("recommend_like.fcgi")
    z<String> getRecommendFollowList(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    z<LoginHttpResult> login(@Url String url, @FieldMap Map<String, String> body);

    @GET("app/json/sys/sys.json")
    z<CityTagInfo> getCityLabel();

    //图片上传
    @POST("userinfo/upload")
    z<HttpResult<ImageListEntity>> uploadUserImages(@Sign(target = {
            @SignTarget(name = "user_id", startIndex = 17, endIndex = 27, isFirstMD5 = true),
            @SignTarget(name = "info", startIndex = 8, endIndex = 17, isFirstMD5 = true),
            @SignTarget(name = "mac", startIndex = 12, endIndex = 18, isFirstMD5 = true),
            @SignTarget(name = "userToken", startIndex = 8, endIndex = 17, isFirstMD5 = true),
    }) @Body HashMap<String, String> body);
    //获取七牛云上传参数
    @POST("userinfo/update")
    z<HttpResult<QnTokenEntity>> getQnToken(@Sign(target = {
            @SignTarget(name = "user_id", startIndex = 17, endIndex = 27, isFirstMD5 = true),
            @SignTarget(name = "info", startIndex = 8, endIndex = 17, isFirstMD5 = true),
            @SignTarget(name = "mac", startIndex = 12, endIndex = 18, isFirstMD5 = true),
            @SignTarget(name = "userToken", startIndex = 8, endIndex = 17, isFirstMD5 = true),
    }) @Body HashMap<String, String> body);
    //修改用户信息
    @POST("userinfo/update")
    z<HttpResult<QnTokenEntity>> upDateUserInfo(@Sign(target = {
            @SignTarget(name = "user_id", startIndex = 17, endIndex = 27, isFirstMD5 = true),
            @SignTarget(name = "info", startIndex = 8, endIndex = 17, isFirstMD5 = true),
            @SignTarget(name = "mac", startIndex = 12, endIndex = 18, isFirstMD5 = true),
            @SignTarget(name = "userToken", startIndex = 8, endIndex = 17, isFirstMD5 = true),
    }) @Body HashMap<String, String> body);
    //获取余额
    @FormUrlEncoded
    @POST("coin/index")
    z<HttpResult<Integer>> getBalance(@FieldMap HashMap<String, String> params);

    /**
     * GET to a caller-supplied URL, with the map appended as query parameters.
     */
    @GET
    z<HttpResult> msgFilter(@Url String url,@QueryMap Map<String, String> params);
//用户访问
    @FormUrlEncoded
    @POST("visitor/index")
    z<HttpResult> recordVisitor(@FieldMap HashMap<String, String> params);

    //上传app安装信息
    @POST("client/install")
    z<HttpResult> reportAppFirstInstall(@Sign(target = {
            @SignTarget(name = "type"),
            @SignTarget(name = "mac"),
            @SignTarget(name = "client"),
            @SignTarget(name = "version")
    }) @Body HashMap<String, String> body);

    /**
     * Signs mac, client and version; the install report above adds type to these three.
     */
    @POST("client/open")
    z<HttpResult> reportAppOpen(@Sign(target = {
            @SignTarget(name = "mac"),
            @SignTarget(name = "client"),
            @SignTarget(name = "version")
    }) @Body HashMap<String, String> body);

    /**
     * The read call signs key, while updateNoticeInfo below signs info in that slot. The conceal
     * pair follows the same split.
     */
    @POST("reminder/info")
    z<HttpResult<NoticeInfoResult>> getNoticeInfo(@Sign(target = {
            @SignTarget(name = "user_id", startIndex = 17, endIndex = 27, isFirstMD5 = true),
            @SignTarget(name = "key", startIndex = 8, endIndex = 17, isFirstMD5 = true),
            @SignTarget(name = "mac", startIndex = 12, endIndex = 18, isFirstMD5 = true),
            @SignTarget(name = "userToken", startIndex = 8, endIndex = 17, isFirstMD5 = true)
    }) @Body HashMap<String, String> body);


    @POST("reminder/index")
    z<HttpResult<NoticeInfoResult>> updateNoticeInfo(@Sign(target = {
            @SignTarget(name = "user_id", startIndex = 17, endIndex = 27, isFirstMD5 = true),
            @SignTarget(name = "info", startIndex = 8, endIndex = 17, isFirstMD5 = true),
            @SignTarget(name = "mac", startIndex = 12, endIndex = 18, isFirstMD5 = true),
            @SignTarget(name = "userToken", startIndex = 8, endIndex = 17, isFirstMD5 = true)
    }) @Body HashMap<String, String> body);


    @POST("bandphone/update")
    z<HttpResult> changePhoneNum(@Encrypt(key = "CHANGE_PHONE_ENCRYPT_KEY_PLACEHOLDER") @Body Map<String,Object> map);

    @POST("bandphone/index")
    z<HttpResult> bindPhoneNum(@Encrypt(key = "BIND_PHONE_ENCRYPT_KEY_PLACEHOLDER") @Body Map<String,Object> map);

    @FormUrlEncoded
    @POST("marry/divorce")
    z<HttpResult> applyRemoveCp(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("marry/agreeDivorce")
    z<HttpResult<Object>> agreeDivorce(@FieldMap HashMap<String, String> map);



    @FormUrlEncoded
    @POST("withdraw/index")
    z<HttpResult> logoffUser(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("logout/index")
    z<HttpResult> logout(@FieldMap HashMap<String, String> map);


    @FormUrlEncoded
    @POST("moment/hot")
    z<HotMomentHttpResult> getMoment(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("moment/my")
    z<MyMomentHttpResult> getMyMomentList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("moment/detail")
    z<DetailHttpResult> getMomentDetail(@FieldMap Map<String, String> map);

    /**
     * The body object is sent unsigned, so the caller builds the whole payload.
     */
    @POST("feedback/index")
    z<HttpResult> submitFeedBackInfo(@Body i0 requestBody);

    @GET("put_alive_info.fcgi")
    z<String> reportAppStatus(@QueryMap HashMap<String, String> params);

    /**
     * The caller supplies the entire URL, and no parameters are added.
     */
    @GET
    z<String> getRecommed(@Url String url);

    /**
     * Object values in a query map are sent in their string form.
     */
    @GET("bannerlist")
    z<String> getBannerList(@QueryMap HashMap<String, Object> params);

    @POST("real/commit")
    z<HttpResult> submitAuthenticInfo(@Body i0 body);

    @POST("conceal/index")
    z<HttpResult> updatePrivacyInfo(@Sign(target = {
            @SignTarget(name = "user_id", startIndex = 17, endIndex = 27, isFirstMD5 = true),
            @SignTarget(name = "info", startIndex = 8, endIndex = 17, isFirstMD5 = true),
            @SignTarget(name = "mac", startIndex = 12, endIndex = 18, isFirstMD5 = true),
            @SignTarget(name = "userToken", startIndex = 8, endIndex = 17, isFirstMD5 = true)
    }) @Body HashMap<String, String> body);

    @POST("conceal/info")
    z<PrivacyInfoResult> getPrivacyInfo(@Sign(target = {
            @SignTarget(name = "user_id", startIndex = 17, endIndex = 27, isFirstMD5 = true),
            @SignTarget(name = "key", startIndex = 8, endIndex = 17, isFirstMD5 = true),
            @SignTarget(name = "mac", startIndex = 12, endIndex = 18, isFirstMD5 = true),
            @SignTarget(name = "userToken", startIndex = 8, endIndex = 17, isFirstMD5 = true)
    }) @Body HashMap<String, String> body);


}

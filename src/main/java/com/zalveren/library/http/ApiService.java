/*
 * Declares the Retrofit endpoints for account, profile, follower, moment, notice, privacy and
 * client-report calls. Each method returns an RxJava Observable, and the HTTP request runs only
 * when that Observable is subscribed. A caller builds a map or a RequestBody and passes it to one
 * method. Retrofit then sends it as a query string, as form fields or as a converted body,
 * depending on the parameter annotation. Many POST bodies also carry a @Sign annotation whose
 * target list names fields together with index ranges and MD5 flags. Two such lists recur: one
 * built around mac, time and mobile, and one around user_id, mac and userToken. Each is written
 * out literally wherever it is used rather than shared.
 */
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

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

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
     * Posts to loginnew/checkVerify, while checkVerifCode posts the same target list to
     * login/checkVerify. The two differ only in path and in the body map type. In this ten-entry
     * list, mac, time and mobile carry index ranges with isNeedMD5 and the other seven names carry
     * neither. addUserInfo repeats the list word for word, so keep all three in step when it
     * changes.
     */
    @POST("loginnew/checkVerify")
    Observable<HttpResult<LoginResultEntity>> registerUser(@Sign(target = {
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
    Observable<HttpResult> getVerifCode(@QueryMap Map<String, Object> body);

    /**
     * Takes Map<String, Object> where registerUser takes HashMap<String, String>, so values here
     * reach the body converter as whatever object type the caller put in.
     */
    @POST("login/checkVerify")
    Observable<HttpResult<LoginResultEntity>> checkVerifCode(@Sign(target = {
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
     * Uses the user_id/mac/userToken list with isFirstMD5 flags instead of isNeedMD5. Its second
     * entry, pwd here, sits in the slot that other calls fill with from, fromoid, info or key, and
     * that slot has range 8 to 17 every time.
     */
    @POST("loginnew/updatePwd")
    Observable<HttpResult> changePassword(@Sign(target = {
            @SignTarget(name = "user_id", startIndex = 17, endIndex = 27, isFirstMD5 = true),
            @SignTarget(name = "pwd", startIndex = 8, endIndex = 17, isFirstMD5 = true),
            @SignTarget(name = "mac", startIndex = 12, endIndex = 18, isFirstMD5 = true),
            @SignTarget(name = "userToken", startIndex = 8, endIndex = 17, isFirstMD5 = true)
    }) @Body HashMap<String, String> body);

    /**
     * Parses into the same LoginResultEntity type as the login calls, so this response and the
     * login responses share one model.
     */
    @POST("userinfo/full")
    Observable<HttpResult<LoginResultEntity>> getMineInfo(@Sign(target = {
            @SignTarget(name = "user_id", startIndex = 17, endIndex = 27, isFirstMD5 = true),
            @SignTarget(name = "from", startIndex = 8, endIndex = 17, isFirstMD5 = true),
            @SignTarget(name = "mac", startIndex = 12, endIndex = 18, isFirstMD5 = true),
            @SignTarget(name = "userToken", startIndex = 8, endIndex = 17, isFirstMD5 = true)
    }) @Body HashMap<String, String> body);


    @GET("loginnew/checkPhone")
    Observable<HttpResult> checkUserPhone(@QueryMap HashMap<String, String> body);


    /**
     * Carries the same ten-entry target list as registerUser and checkVerifCode, although it posts
     * to a different loginnew path.
     */
    @POST("loginnew/addUserinfo")
    Observable<HttpResult<LoginResultEntity>> addUserInfo(@Sign(target = {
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
     * Takes no parameters and reads a fixed JSON path as a String. A converter that yields plain
     * strings must be registered for this to work, and any parsing of the text happens outside
     * this interface.
     */
    @GET("app/json/switch/switch_android.json")
    Observable<String> checkAppVersion();

    /**
     * Signs only four fields. Its mac range is 4 to 8 rather than the 0 to 5 used in the ten-entry
     * list, and cpid is MD5-flagged here but unflagged there.
     */
    @POST("vistorlogin/index")
    Observable<HttpResult<LoginResultEntity>> vistorLogin(@Sign(target = {
            @SignTarget(name = "time", startIndex = -7, isNeedMD5 = true),
            @SignTarget(name = "mac", startIndex = 4, endIndex = 8, isNeedMD5 = true),
            @SignTarget(name = "cpid", isNeedMD5 = true),
            @SignTarget(name = "salt")
    }) @Body HashMap<String, String> params);

    /**
     * None of the three target entries carries an index range or an MD5 flag.
     */
    @POST("loginthr/index")
    Observable<HttpResult<LoginResultEntity>> thirdAccountLogin(@Sign(target = {
            @SignTarget(name = "openid"),
            @SignTarget(name = "time"),
            @SignTarget(name = "key")
    }) @Body HashMap<String, String> params);


    /**
     * 批量获取用户信息
     */
    @POST("userinfo/all")
    Observable<HttpResult<List<AllUserInfoEntity>>> getAllUserInfo(@Sign(target = {
            @SignTarget(name = "user_id", startIndex = 17, endIndex = 27, isFirstMD5 = true),
            @SignTarget(name = "from", startIndex = 8, endIndex = 17, isFirstMD5 = true),
            @SignTarget(name = "mac", startIndex = 12, endIndex = 18, isFirstMD5 = true),
            @SignTarget(name = "userToken", startIndex = 8, endIndex = 17, isFirstMD5 = true)
    }) @Body HashMap<String, String> body);

    /**
     * Same target list as getAllUserInfo, including the from slot; only the path and the list
     * element type differ.
     */
    @POST("userinfo/getallbyphone")
    Observable<HttpResult<List<MobileUserInfo>>> getUserInfoByPhone(@Sign(target = {
            @SignTarget(name = "user_id", startIndex = 17, endIndex = 27, isFirstMD5 = true),
            @SignTarget(name = "from", startIndex = 8, endIndex = 17, isFirstMD5 = true),
            @SignTarget(name = "mac", startIndex = 12, endIndex = 18, isFirstMD5 = true),
            @SignTarget(name = "userToken", startIndex = 8, endIndex = 17, isFirstMD5 = true)
    }) @Body HashMap<String, String> body);


    /**
     * The second target is fromoid instead of from; the other three entries match the
     * user_id/userToken list.
     */
    @POST("userinfo/otherfull")
    Observable<HttpResult<OtherUserInfoEntity>> getOtherUserInfo(@Sign(target = {
            @SignTarget(name = "user_id", startIndex = 17, endIndex = 27, isFirstMD5 = true),
            @SignTarget(name = "fromoid", startIndex = 8, endIndex = 17, isFirstMD5 = true),
            @SignTarget(name = "mac", startIndex = 12, endIndex = 18, isFirstMD5 = true),
            @SignTarget(name = "userToken", startIndex = 8, endIndex = 17, isFirstMD5 = true)
    }) @Body HashMap<String, String> body);

    /**
     * Returns an org.json JSONObject directly, so the Retrofit instance needs a converter that can
     * produce that type. Like the other fcgi calls in this interface, it sends an unsigned query
     * map.
     */
    @GET("get_fans_nums_wuta.fcgi")
    Observable<JSONObject> getFansNums(@QueryMap HashMap<String, String> params);

    /**
     * Parses into FollowAndFansListEntity without an HttpResult wrapper, so any status fields must
     * come from that model.
     */
    @GET("get_fans_list_wuta.fcgi")
    Observable<FollowAndFansListEntity> getFansList(@QueryMap HashMap<String, String> params);

    /**
     * Shares the JSONObject return type, and so the same converter need, with getFansNums.
     */
    @GET("get_follow_nums_wuta.fcgi")
    Observable<JSONObject> getFollowNums(@QueryMap HashMap<String, String> params);

    /**
     * Uses the same unwrapped list model as getFansList.
     */
    @GET("personal_page_follow_wuta.fcgi")
    Observable<FollowAndFansListEntity> getPersonalPageFollowList(@QueryMap HashMap<String, String> params);

    /**
     * Sent as a GET with its map as query parameters, returning a raw HttpResult.
     */
    @GET("add_follow_wuta.fcgi")
    Observable<HttpResult> addFollow(@QueryMap HashMap<String, String> params);

    /**
     * Same path as ApiServiceC.recommendLike, but this method reads the response as a plain String
     * while that one expects HttpResult<String>.
     */
    @GET("recommend_like.fcgi")
    Observable<String> getRecommendFollowList(@QueryMap Map<String, String> params);

    /**
     * The whole address comes from the url argument, which Retrofit resolves against the base URL
     * if it is relative or uses as is if it is absolute. Fields are form-encoded, and a null map
     * entry throws before any request is made.
     */
    @FormUrlEncoded
    @POST
    Observable<LoginHttpResult> login(@Url String url, @FieldMap Map<String, String> body);

    /**
     * Fixed JSON path with no parameters, parsed straight into CityTagInfo.
     */
    @GET("app/json/sys/sys.json")
    Observable<CityTagInfo> getCityLabel();

    //图片上传
    @POST("userinfo/upload")
    Observable<HttpResult<ImageListEntity>> uploadUserImages(@Sign(target = {
            @SignTarget(name = "user_id", startIndex = 17, endIndex = 27, isFirstMD5 = true),
            @SignTarget(name = "info", startIndex = 8, endIndex = 17, isFirstMD5 = true),
            @SignTarget(name = "mac", startIndex = 12, endIndex = 18, isFirstMD5 = true),
            @SignTarget(name = "userToken", startIndex = 8, endIndex = 17, isFirstMD5 = true),
    }) @Body HashMap<String, String> body);
    //获取七牛云上传参数
    @POST("userinfo/update")
    Observable<HttpResult<QnTokenEntity>> getQnToken(@Sign(target = {
            @SignTarget(name = "user_id", startIndex = 17, endIndex = 27, isFirstMD5 = true),
            @SignTarget(name = "info", startIndex = 8, endIndex = 17, isFirstMD5 = true),
            @SignTarget(name = "mac", startIndex = 12, endIndex = 18, isFirstMD5 = true),
            @SignTarget(name = "userToken", startIndex = 8, endIndex = 17, isFirstMD5 = true),
    }) @Body HashMap<String, String> body);
    //修改用户信息
    @POST("userinfo/update")
    Observable<HttpResult<QnTokenEntity>> upDateUserInfo(@Sign(target = {
            @SignTarget(name = "user_id", startIndex = 17, endIndex = 27, isFirstMD5 = true),
            @SignTarget(name = "info", startIndex = 8, endIndex = 17, isFirstMD5 = true),
            @SignTarget(name = "mac", startIndex = 12, endIndex = 18, isFirstMD5 = true),
            @SignTarget(name = "userToken", startIndex = 8, endIndex = 17, isFirstMD5 = true),
    }) @Body HashMap<String, String> body);
    //获取余额
    @FormUrlEncoded
    @POST("coin/index")
    Observable<HttpResult<Integer>> getBalance(@FieldMap HashMap<String, String> params);

    @GET
    Observable<HttpResult> msgFilter(@Url String url,@QueryMap Map<String, String> params);
//用户访问
    @FormUrlEncoded
    @POST("visitor/index")
    Observable<HttpResult> recordVisitor(@FieldMap HashMap<String, String> params);

    //上传app安装信息
    @POST("client/install")
    Observable<HttpResult> reportAppFirstInstall(@Sign(target = {
            @SignTarget(name = "type"),
            @SignTarget(name = "mac"),
            @SignTarget(name = "client"),
            @SignTarget(name = "version")
    }) @Body HashMap<String, String> body);

    /**
     * Signs the same names as reportAppFirstInstall except type, again with no ranges or flags.
     */
    @POST("client/open")
    Observable<HttpResult> reportAppOpen(@Sign(target = {
            @SignTarget(name = "mac"),
            @SignTarget(name = "client"),
            @SignTarget(name = "version")
    }) @Body HashMap<String, String> body);

    /**
     * Reads with key in the second signed slot, while updateNoticeInfo writes with info there.
     * Both parse into NoticeInfoResult.
     */
    @POST("reminder/info")
    Observable<HttpResult<NoticeInfoResult>> getNoticeInfo(@Sign(target = {
            @SignTarget(name = "user_id", startIndex = 17, endIndex = 27, isFirstMD5 = true),
            @SignTarget(name = "key", startIndex = 8, endIndex = 17, isFirstMD5 = true),
            @SignTarget(name = "mac", startIndex = 12, endIndex = 18, isFirstMD5 = true),
            @SignTarget(name = "userToken", startIndex = 8, endIndex = 17, isFirstMD5 = true)
    }) @Body HashMap<String, String> body);


    /**
     * Same four-entry list shape as getNoticeInfo, with info in place of key.
     */
    @POST("reminder/index")
    Observable<HttpResult<NoticeInfoResult>> updateNoticeInfo(@Sign(target = {
            @SignTarget(name = "user_id", startIndex = 17, endIndex = 27, isFirstMD5 = true),
            @SignTarget(name = "info", startIndex = 8, endIndex = 17, isFirstMD5 = true),
            @SignTarget(name = "mac", startIndex = 12, endIndex = 18, isFirstMD5 = true),
            @SignTarget(name = "userToken", startIndex = 8, endIndex = 17, isFirstMD5 = true)
    }) @Body HashMap<String, String> body);


    @POST("bandphone/update")
    Observable<HttpResult> changePhoneNum(@Encrypt(key = "CHANGE_PHONE_ENCRYPT_KEY_PLACEHOLDER") @Body Map<String,Object> map);

    @POST("bandphone/index")
    Observable<HttpResult> bindPhoneNum(@Encrypt(key = "BIND_PHONE_ENCRYPT_KEY_PLACEHOLDER") @Body Map<String,Object> map);

    /**
     * Form-encoded and unsigned, returning a raw HttpResult.
     */
    @FormUrlEncoded
    @POST("marry/divorce")
    Observable<HttpResult> applyRemoveCp(@FieldMap HashMap<String, String> map);

    /**
     * Declares HttpResult<Object>, so the payload arrives with no model type of its own.
     */
    @FormUrlEncoded
    @POST("marry/agreeDivorce")
    Observable<HttpResult<Object>> agreeDivorce(@FieldMap HashMap<String, String> map);



    /**
     * Form-encoded, unsigned call to withdraw/index.
     */
    @FormUrlEncoded
    @POST("withdraw/index")
    Observable<HttpResult> logoffUser(@FieldMap HashMap<String, String> map);

    /**
     * Form-encoded, unsigned call to logout/index.
     */
    @FormUrlEncoded
    @POST("logout/index")
    Observable<HttpResult> logout(@FieldMap HashMap<String, String> map);


    /**
     * Returns HotMomentHttpResult rather than an HttpResult wrapper, as do the other two moment
     * calls below.
     */
    @FormUrlEncoded
    @POST("moment/hot")
    Observable<HotMomentHttpResult> getMoment(@FieldMap Map<String, String> map);

    /**
     * Parses into MyMomentHttpResult.
     */
    @FormUrlEncoded
    @POST("moment/my")
    Observable<MyMomentHttpResult> getMyMomentList(@FieldMap Map<String, String> map);

    /**
     * Parses into DetailHttpResult.
     */
    @FormUrlEncoded
    @POST("moment/detail")
    Observable<DetailHttpResult> getMomentDetail(@FieldMap Map<String, String> map);

    /**
     * Takes a prebuilt OkHttp RequestBody, which Retrofit sends unchanged with the caller's media
     * type, so the body's framing is chosen by the caller.
     */
    @POST("feedback/index")
    Observable<HttpResult> submitFeedBackInfo(@Body RequestBody requestBody);

    /**
     * Reads the reply as a plain String with an unsigned query map.
     */
    @GET("put_alive_info.fcgi")
    Observable<String> reportAppStatus(@QueryMap HashMap<String, String> params);

    /**
     * The full address comes from the url argument, and the response is read as a String.
     */
    @GET
    Observable<String> getRecommed(@Url String url);

    /**
     * Values are Objects, which Retrofit turns into query text with their string form.
     */
    @GET("bannerlist")
    Observable<String> getBannerList(@QueryMap HashMap<String, Object> params);

    /**
     * Like submitFeedBackInfo, the caller supplies the complete RequestBody.
     */
    @POST("real/commit")
    Observable<HttpResult> submitAuthenticInfo(@Body RequestBody body);

    /**
     * Writes with info in the second slot; the paired getPrivacyInfo uses key.
     */
    @POST("conceal/index")
    Observable<HttpResult> updatePrivacyInfo(@Sign(target = {
            @SignTarget(name = "user_id", startIndex = 17, endIndex = 27, isFirstMD5 = true),
            @SignTarget(name = "info", startIndex = 8, endIndex = 17, isFirstMD5 = true),
            @SignTarget(name = "mac", startIndex = 12, endIndex = 18, isFirstMD5 = true),
            @SignTarget(name = "userToken", startIndex = 8, endIndex = 17, isFirstMD5 = true)
    }) @Body HashMap<String, String> body);

    /**
     * Returns PrivacyInfoResult bare, not wrapped in HttpResult as updatePrivacyInfo is.
     */
    @POST("conceal/info")
    Observable<PrivacyInfoResult> getPrivacyInfo(@Sign(target = {
            @SignTarget(name = "user_id", startIndex = 17, endIndex = 27, isFirstMD5 = true),
            @SignTarget(name = "key", startIndex = 8, endIndex = 17, isFirstMD5 = true),
            @SignTarget(name = "mac", startIndex = 12, endIndex = 18, isFirstMD5 = true),
            @SignTarget(name = "userToken", startIndex = 8, endIndex = 17, isFirstMD5 = true)
    }) @Body HashMap<String, String> body);


}

/*
 * Declares a second set of Retrofit endpoints, all on .fcgi paths, each returning an RxJava
 * Observable that sends its request on subscription. Most calls are GETs whose Map<String, Object>
 * argument becomes the query string, with each value converted to text by Retrofit. Three group
 * calls send form fields instead, and one comment call posts a converted body. Responses are
 * either an HttpResult wrapper with a String, Void or Object payload, or a dedicated result model.
 * No method here carries a @Sign or @Encrypt annotation.
 */
package com.zalveren.library.http;

import com.zalveren.library.httplibrary.HttpResult;
import com.zalveren.library.model.AnchorInfoResult;
import com.zalveren.library.model.CommentDetailResult;
import com.zalveren.library.model.CommentHttpResult;
import com.zalveren.library.model.CreateTeamResult;
import com.zalveren.library.model.DynamicMsgLikeListResult;
import com.zalveren.library.model.FriendListResult;
import com.zalveren.library.model.FriendsListLikeResult;
import com.zalveren.library.model.IsCanSendMsgNotFriendsResult;
import com.zalveren.library.model.IsFriendResult;
import com.zalveren.library.model.LiveListResult;
import com.zalveren.library.model.MakeFriendsListResult;
import com.zalveren.library.model.MyLikeListResult;
import com.zalveren.library.model.NearbyGroupListResult;
import com.zalveren.library.model.NotifyMeResult;
import com.zalveren.library.model.PraiseListResult;
import com.zalveren.library.model.PraiseNumResult;
import com.zalveren.library.model.PubCommentNumsNumResult;
import com.zalveren.library.model.ReceivedCommentListResult;
import com.zalveren.library.model.SearchGroupChatsResult;
import com.zalveren.library.model.SearchUsersResult;
import com.zalveren.library.model.SelfPublishedCommentListResult;
import com.zalveren.library.model.SelfReceivedCommentNumsResult;
import com.zalveren.library.model.SendCommentResult;
import com.zalveren.library.model.selfReceivedAtNumsResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Every method takes Map<String, Object> except dynamicMsgComment, which takes a raw Map. Null
 * keys or values in a query or field map make Retrofit throw IllegalArgumentException.
 */
public interface ApiServiceC {

    /**
     * Same path as ApiService.getRecommendFollowList, but parsed into HttpResult<String> instead
     * of a bare String.
     */
    @GET("recommend_like.fcgi")
    Observable<HttpResult<String>> recommendLike(@QueryMap Map<String, Object> map);

    /**
     * Returns only the HttpResult<String> wrapper, while the related isCanSendMsgNotFriends call
     * below has its own result model.
     */
    @GET("increase_msg_nums_not_friends.fcgi")
    Observable<HttpResult<String>> increaseMsgNumsNotFriends(@QueryMap Map<String, Object> map);

    /**
     * Parses into IsCanSendMsgNotFriendsResult rather than an HttpResult wrapper.
     */
    @GET("is_can_send_msg_not_friends.fcgi")
    Observable<IsCanSendMsgNotFriendsResult> isCanSendMsgNotFriends(@QueryMap Map<String, Object> map);

    /**
     * Parses into SearchUsersResult.
     */
    @GET("search_users.fcgi")
    Observable<SearchUsersResult> searchUser(@QueryMap Map<String, Object> map);

    /**
     * Parses into NearbyGroupListResult.
     */
    @GET("nearby_group_list.fcgi")
    Observable<NearbyGroupListResult> nearbyGroupList(@QueryMap Map<String, Object> map);

    /**
     * Returns an HttpResult<String> wrapper.
     */
    @GET("into_group_chat.fcgi")
    Observable<HttpResult<String>> intoGroupChat(@QueryMap Map<String, Object> map);

    /**
     * Parses into SearchGroupChatsResult.
     */
    @GET("search_group_chats.fcgi")
    Observable<SearchGroupChatsResult> searchGroupChat(@QueryMap Map<String, Object> map);

    /**
     * HttpResult<Void> declares no payload type, so callers can rely only on the wrapper itself.
     */
    @GET("remove_group_chat.fcgi")
    Observable<HttpResult<Void>> removeGroupChat(@QueryMap Map<String, Object> map);

    /**
     * Parses into AnchorInfoResult.
     */
    @GET("get_anchor_live_info.fcgi")
    Observable<AnchorInfoResult> getAnchorLiveInfo(@QueryMap Map<String, Object> map);

    /**
     * Like removeGroupChat, declares a Void payload.
     */
    @GET("leave_group_chat.fcgi")
    Observable<HttpResult<Void>> leaveGroupChat(@QueryMap Map<String, Object> map);

    //帖子点赞
    @GET("dynamic_msg_like.fcgi")
    Observable<HttpResult<String>> dynamicMsgLike(@QueryMap Map<String, Object> map);

    /**
     * Shares its path with dynamicMsgCommentDetailList. The method chosen decides whether the same
     * reply is parsed as CommentHttpResult or CommentDetailResult.
     */
    @GET("dynamic_msg_comment_list.fcgi")
    Observable<CommentHttpResult> dynamicMsgCommentList(@QueryMap Map<String, Object> map);

    /**
     * Same request as dynamicMsgCommentList, parsed into CommentDetailResult instead.
     */
    @GET("dynamic_msg_comment_list.fcgi")
    Observable<CommentDetailResult> dynamicMsgCommentDetailList(@QueryMap Map<String, Object> map);

    //帖子评论
    @POST("dynamic_msg_comment.fcgi")
    Observable<SendCommentResult> dynamicMsgComment(@Body Map map);

    //帖子点赞列表
    @GET("dynamic_msg_like_list.fcgi")
    Observable<DynamicMsgLikeListResult> dynamicMsgLikeList(@QueryMap Map<String, Object> map);

    //自己发表的评论列表
    @GET("self_published_comment_list.fcgi")
    Observable<SelfPublishedCommentListResult> selfPublishedCommentList(@QueryMap Map<String, Object> map);

    //个人页at列表
    @GET("personal_page_at_list.fcgi")
    Observable<NotifyMeResult> personalPageAtList(@QueryMap Map<String, Object> map);

    //个人页评论列表
    @GET("personal_page_comment_list.fcgi")
    Observable<ReceivedCommentListResult> personalPageCommentList(@QueryMap Map<String, Object> map);

    //个人页点赞列表
    @GET("personal_page_thumbup_list.fcgi")
    Observable<PraiseListResult> personalPageThumbUpList(@QueryMap Map<String, Object> map);

    //收到的at数
    @GET("self_received_at_nums.fcgi")
    Observable<selfReceivedAtNumsResult> selfReceivedAtNums(@QueryMap Map<String, Object> map);

    //收到的评论数
    @GET("self_received_comment_nums.fcgi")
    Observable<SelfReceivedCommentNumsResult> selfReceivedCommentNums(@QueryMap Map<String, Object> map);

    //自己发表的评论数
    @GET("self_published_comment_nums.fcgi")
    Observable<PubCommentNumsNumResult> selfPublishedCommentNums(@QueryMap Map<String, Object> map);

    /**
     * Parses into PraiseNumResult.
     */
    @GET("personal_page_thumbup_nums.fcgi")
    Observable<PraiseNumResult> personalPageThumbUpNums(@QueryMap Map<String, Object> map);

    //个人页与朋友点赞的接口
    @GET("friends_list_like.fcgi")
    Observable<FriendsListLikeResult> friendsListLike(@QueryMap Map<String, Object> map);

    //个人页我喜欢的
    @GET("my_like_person_list.fcgi")
    Observable<MyLikeListResult> getMyLikePersonList(@QueryMap Map<String, Object> map);

    //交友列表
    @GET("making_friends_list.fcgi")
    Observable<MakeFriendsListResult> getMakingFriendsList(@QueryMap Map<String, Object> map);

    //个人页喜欢我的
    @GET("like_my_person_list.fcgi")
    Observable<HttpResult<String>> getLikeMyPersonList(@QueryMap Map<String, Object> map);

    //活跃用户激活
    @GET("active_users_activate.fcgi")
    Observable<HttpResult<Void>> activeUsersActivate(@QueryMap Map<String, Object> map);

    /**
     * Path is get_firend_list.fcgi with that exact spelling, which the method name does not share.
     */
    @GET("get_firend_list.fcgi")
    Observable<FriendListResult> getFriendList(@QueryMap Map<String, Object> map);

    /**
     * Path uses the same firend spelling.
     */
    @GET("is_firend.fcgi")
    Observable<IsFriendResult> isFriend(@QueryMap Map<String, Object> map);

    /**
     * Path uses the same firend spelling.
     */
    @GET("add_firend.fcgi")
    Observable<HttpResult<String>> addFriend(@QueryMap Map<String, Object> map);

    /**
     * Returns an HttpResult<String> wrapper.
     */
    @GET("unbind_cp.fcgi")
    Observable<HttpResult<String>> unBindCp(@QueryMap Map<String, Object> map);

    /**
     * Path uses the same firend spelling.
     */
    @GET("delete_firend.fcgi")
    Observable<HttpResult<String>> deleteFirend(@QueryMap Map<String, Object> map);

    /**
     * Sends the map as form fields, each Object value turned into a string by Retrofit, and parses
     * the reply into CreateTeamResult.
     */
    @FormUrlEncoded
    @POST("create_group_chat.fcgi")
    Observable<CreateTeamResult> createGroupChat(@FieldMap Map<String, Object> map);

    /**
     * Form-encoded like createGroupChat, but declares a Void payload.
     */
    @FormUrlEncoded
    @POST("update_group_chat.fcgi")
    Observable<HttpResult<Void>> updateGroupChat(@FieldMap Map<String, Object> map);


    /**
     * Parses into LiveListResult, the same model blinddateRoomList uses, so one type serves both
     * room lists.
     */
    @GET("making_friend_room_list.fcgi")
    Observable<LiveListResult> makingFriendRoomList(@QueryMap Map<String, Object> map);

    /**
     * Same result model as makingFriendRoomList, on a different path.
     */
    @GET("blinddate_room_list.fcgi")
    Observable<LiveListResult> blinddateRoomList(@QueryMap Map<String, Object> map);

    /**
     * Form-encoded, returning HttpResult<Object> with no model type for the payload.
     */
    @FormUrlEncoded
    @POST("kick_group_member.fcgi")
    Observable<HttpResult<Object>> kickGroupMember(@FieldMap Map<String, Object> map);

}

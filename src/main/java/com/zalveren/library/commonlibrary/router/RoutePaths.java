/*
 * Holds ARouter path strings as constants, so callers find services by a shared name instead of
 * repeating literals. The first segment of each path, message or moment, is its group.
 */
package com.zalveren.library.commonlibrary.router;

/**
 * ARouter 服务路径
 */
public class RoutePaths {

    /**云信登录业务*/
    public static final String nimLoginServerPath = "/message/server/ARouterNimLoginServerImpl";

    /**获取云信后台用户信息*/
    public static final String nimContactServerPath = "/message/server/ARouterGetNimContactServerImpl";

    /**云信登出业务*/
    public static final String nimLogoutServerPath = "/message/server/ARouterNimLogoutServerImpl";

    /**云信获取群列表*/
    public static final String nimTeamListServerPath = "/message/server/ARouterGetNimTeamListServerImpl";

    /**云信好友服务*/
    public static final String friendServerPath = "/message/server/ARouterFriendServerImpl";

    /**云信聊天通知服务*/
    public static final String nimChatNotificationServerPath = "/message/server/ARouterNimChatNotificationServerImpl";

    /**云信自定义消息通知服务*/
    public static final String nimCustomNotificationServerPath = "/message/server/ARouterNimSendCustomNotificationServerImpl";

    /**
     * This path is in the moment group, unlike the message-group paths above.
     */
    public static final String makeFriendsPath = "/moment/server/ARouterGetMakeFriends";

}

/*
 * Constants for moving between the SDK and the live-anchor pages: request codes from 100 to 109,
 * result codes from 500 to 505, parameter keys, and login review states. Each request and result
 * code is distinct, and the region and chat-bean requests pair with results 505 and 504. A new
 * code must therefore avoid the values already in use.
 */
package com.brirovio.sina.libcommon.zhiboentity;

/**
 * 发送从sdk中跳到主播页面配置
 */
public class JumpCode {
	/** 开关关 **/
	public static final int SWITCH_OFF = 1;


    //Region
	/** 选择地区 **/
    public static final int FLAG_REQ_SELECT_REGION = 109;
    /** 地区返回 **/
    public static final int FLAG_RES_SELECT_REGION = 505;


	//Wuta
	/** 聊天豆兑换 **/
    public static final int FLAG_REQ_CHAT_BEANS_EXCHANGE = 108;
    /** 聊天豆兑换 **/
    public static final int FLAG_RES_CHAT_BEANS_EXCHANGE = 504;
    /******************** 登陆 ****************************/
    public static final int FLAG_REQ_LOGIN_GUEST = 102;
    /**
     * Login request without its own description; 104 is the one value between 100 and 109 left
     * unused.
     */
    public static final int FLAG_REQ_LOGIN = 106;

	/******************** 公告 ****************************/
	/** banner 打开webview **/
	public static final int FLAG_REQ_BANNER_TO_WEBVIEW = 103;

	// 直播请求和回复
	/** 从sdk发向直播标识主播直播请求发向 **/
	public static final int FLAG_REQ = 100;
	/** 申请权限 **/
	public static final int FLAG_REQ_LOGIN_AUTHORIZATION = 101;
	/** 注销 **/
	public static final int FLAG_REQ_EXIT = 107;
	/** 返回 **/
	public static final int FLAG_RES_RETURN = 500;
	/** 申请权限 **/
	public static final int FLAG_RES_AUTHORIZATION = 501;
	/** 其他登陆 **/
	public static final int FLAG_RES_AUTHORIZATION_FAIL = 502;
	/** 未登陆 **/
	public static final int FLAG_RES_AUTHORIZATION_NONE = 503;
	/** 视频列表中请求视频权限 **/
	public static final int FLAG_REQ_VIDEO_PERMISSION_REQUEST = 105;
	/******************** 直播参数 ****************************/
	public static final String PARAMS_APP_ICON = "PARAMS_APP_ICON";
	/**
	 * Like most keys here, the key string equals its constant name.
	 */
	public static final String PARAMS_APP_NAME = "PARAMS_APP_NAME";
	public static final String PARAMS_APP_PACKAGE = "PARAMS_APP_PACKAGE";
	/** 登陆key **/
	public static final String PARAMS_AUTHORIZATION_SIGN = "PARAMS_AUTHORIZATION_SIGN";
	/** 时间**/
	public static final String PARAMS_AUTHORIZATION_TIME = "PARAMS_AUTHORIZATION_TIME";
	public static final String PARAMS_AUTHORIZATION_PUBLICKEY = "YOUR_AUTHORIZATION_KEY";

	/****************************** 请求登录状态 ******************************/
	/** 审核中 **/
	public static final int AUTH_STATE_CHECK = 3;
	/**审核中(2标识我)**/
	public static final int AUTH_STATE_CHECKING = 4;
	/**审核成功**/
	public static final int AUTH_STATE_PASSED = 5;
}

package com.brirovio.sina.libcommon.zhiboentity;

/** Which login kinds the daily sign-in is open to (1 on): phone, Sina, WeChat, QQ, Weibo. */
public class SignedLoginInfo {
    public int MOBILE;
    public int SINASHOW;
    public int WX;
    public int QQ;
    public int WEIBO;
}

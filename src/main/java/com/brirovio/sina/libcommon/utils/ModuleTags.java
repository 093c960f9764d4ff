/*
 * Holds fixed string tags for app modules: startup, home tabs, side-menu entries, recharge amounts
 * and share actions, each share action also having an "_over" form. The values are plain constants
 * with no logic attached.
 */
package com.brirovio.sina.libcommon.utils;

public class ModuleTags {
    public static final String startupTag = "qidong";

    public static final String hotTag = "hot";

    public static final String followTag = "guanzhu";

    public static final String newTag = "new";

    public static final String gameTag = "game";

    public static final String officialTag = "guanfang";

    public static final String familySideMenuTag = "familycebianlan";

    public static final String buyuSideMenuTag = "buyucebianlan";

    public static final String duobaoSideMenuTag = "duobaocebianlan";

    public static final String recommendSideMenuTag = "tuijiancebianlan";

    public static final String gameCenterTag = "gamecenter";

    public static final String duobaoTag = "duobao";

    /**
     * Recharge tags differ only in the number after "chongzhi_". They are not in numeric order:
     * 98, 198 and 1000 come after 10000.
     */
    public static final String recharge10Tag = "chongzhi_10";  // 充值

    public static final String recharge100Tag = "chongzhi_100";  // 充值

    public static final String recharge500Tag = "chongzhi_500";  // 充值

    public static final String recharge3000Tag = "chongzhi_3000";  // 充值

    public static final String recharge10000Tag = "chongzhi_10000";  // 充值


    public static final String recharge98Tag = "chongzhi_98";  // 充值

    public static final String recharge198Tag = "chongzhi_198";  // 充值

    public static final String recharge1000Tag = "chongzhi_1000";  // 充值

    public static final String weiboShareTag = "weibofenxiang";  // 微博分享

    public static final String qqShareTag = "qqfenxiang";  // qq分享

    public static final String weixinShareTag = "weixinfenxiang";


    public static final String pengyouquanShareTag = "pengyouquanfenxiang";


    /**
     * Each "_over" tag is its share tag's value with "_over" appended, e.g. "qqfenxiang" becomes
     * "qqfenxiang_over".
     */
    public static final String qqShareOverTag = "qqfenxiang_over";

    public static final String weiboShareOverTag = "weibofenxiang_over";

    public static final String weixinShareOverTag = "weixinfenxiang_over";

    public static final String pengyouquanShareOverTag = "pengyouquanfenxiang_over";


}

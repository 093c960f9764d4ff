package com.zalveren.library.commonlibrary;

import com.zalveren.library.httplibrary.HttpResult;

/**
 * 公共常量
 */
public class Constants {

    private Constants() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 渠道号, sent to the backend as channel1 / qid. The live module forwards it as its QID.
     */
    public static final String channel1 = "1";

    /**
     * 子渠道号, sent as channel2 / sqid. The live module parses it with Integer.valueOf
     * (PlayRoomActivity), so it has to stay a plain integer.
     */
    public static final String channel2 = "1";

    /**
     * The wrapper every backend answer comes in. utils.json.JsonUtils builds
     * userClass&lt;T&gt; and userClass&lt;List&lt;T&gt;&gt; from it for Gson.
     */
    public static final Class userClass = HttpResult.class;
}

package com.brirovio.sina.libcommon.zhiboentity;

/**
 * Which room messages the user has muted: gifts, danmu and system messages.
 */
public class MsgShieldInfo {
    private static MsgShieldInfo instance;
    private boolean shieldGift;
    private boolean shieldDanmu;
    private boolean shieldSystem;

    public static synchronized MsgShieldInfo getInstance() {
        if (instance == null) {
            instance = new MsgShieldInfo();
        }
        return instance;
    }

    public boolean isShieldGiftMsg() {
        return shieldGift;
    }

    public boolean isShieldDanmuMsg() {
        return shieldDanmu;
    }

    public boolean isShieldSystemMsg() {
        return shieldSystem;
    }

    public void updateState(boolean gift, boolean danmu, boolean system) {
        shieldGift = gift;
        shieldDanmu = danmu;
        shieldSystem = system;
    }
}

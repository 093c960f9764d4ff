/*
 * Message with code 0x1500, as getMsg reports, holding a login result: status, ids, state,
 * country, language, token, signature and an int switch. The package-private fields have getters,
 * and Gson can fill them by matching field names to JSON keys.
 */
package com.brirovio.sina.libcommon.crs;

import com.google.gson.annotations.SerializedName;

/**
 * Brief: 主播登录成功后 返回的内容.
 *
 */
public class CrsAuchorLogin extends CRSBase{
    public static final int CRS_MSG = 0x1500;

    int res;
    long uid; //主播uid
    long agentId; //手游代言人id
    int gameState; //游戏当前状态
    String anchorCountry;
    String anchorLanguage;
    String commonId;
    String szReason;
    int avstoken;
    String sign;                              //大厅 avs 验证签名
    /**
     * "switch" is a Java keyword and cannot be a field name, so this annotation maps that JSON key
     * onto agentSwitch.
     */
    @SerializedName("switch")
    int agentSwitch;                          //代言人开关，只有值为1才表示开启代言人功能

    public long getAgentId() {
        return agentId;
    }

    public int getAgentSwitch() {
        return agentSwitch;
    }

    public String getAnchorCountry() {
        return anchorCountry;
    }

    public String getAnchorLanguage() {
        return anchorLanguage;
    }

    public int getAvstoken() {
        return avstoken;
    }

    public String getCommonId() {
        return commonId;
    }

    public int getGameState() {
        return gameState;
    }

    public int getRes() {
        return res;
    }

    public String getSign() {
        return sign;
    }

    public String getSzReason() {
        return szReason;
    }

    public long getUid() {
        return uid;
    }

    /**
     * True only for exactly 1; for example 0 or 2 both give false.
     */
    public boolean isSwitchOpen() {
        return agentSwitch == 1;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    public void setAgentSwitch(int agentSwitch) {
        this.agentSwitch = agentSwitch;
    }
}

package com.brirovio.sina.libcommon.crs;

/**
 * The room server's recharge-agent notice (5299): the agent's id, its signed timestamp and whether
 * recharging through the agent is switched on.
 */
public class CrsAgentRecharge {
    public static final int CRS_MSG = 5299;

    private long agentId;
    private String sign;
    private long timestamp;
    private int agentSwitch;

    public long getAgentId() {
        return agentId;
    }

    public String getSign() {
        return sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getAgentSwitch() {
        return agentSwitch;
    }
}

package com.brirovio.sina.libcommon.widget;

/**
 * The in-room recharge page. The room hands it the recharge agent the room server announced.
 */
public class RoomChongWebDialog {

    /** A recharge agent: its id, the signed timestamp and whether it is switched on (1). */
    public static class AgentRechargeInfo {
        private final long agentId;
        private final String sign;
        private final long timestamp;
        private final int agentSwitch;

        public AgentRechargeInfo(long agentId, String sign, long timestamp, int agentSwitch) {
            this.agentId = agentId;
            this.sign = sign;
            this.timestamp = timestamp;
            this.agentSwitch = agentSwitch;
        }

        public long getAgentId() {
            return agentId;
        }

        public String getSign() {
            return sign;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public boolean isOn() {
            return agentSwitch == 1;
        }
    }
}

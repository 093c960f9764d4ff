package com.brirovio.sina.libcommon.zhiboentity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's switches (switch_android.json): each entry names a switch (i), its value (o), and
 * the app versions (v with the rule r) and areas (c, comma-separated) it applies to.
 */
public class Switchs {
    private List<SwitchsBean> switchs;
    private List<SwitchsBean> controlSwitchs;

    public List<SwitchsBean> getSwitchs() {
        return switchs == null ? new ArrayList<SwitchsBean>() : switchs;
    }

    public List<SwitchsBean> getControlSwitchs() {
        return controlSwitchs == null ? new ArrayList<SwitchsBean>() : controlSwitchs;
    }

    public static class SwitchsBean {
        private String i = "";
        private String o = "0";
        private String v;
        private String r;
        private String c;
        private String t;

        public String getI() {
            return i;
        }

        public String getO() {
            return o;
        }

        public String getV() {
            return v;
        }

        public String getR() {
            return r;
        }

        public String getC() {
            return c;
        }

        public String getT() {
            return t;
        }
    }

    /** The anchors' real-name switch (realver.json): on (state 1) between its start and end. */
    public static class AnchorSwitch {
        private Data data;

        public Data getData() {
            return data == null ? new Data() : data;
        }

        public static class Data {
            private String state;
            private String nowDt;
            private String startDt;
            private String endDt;

            public String getState() {
                return state;
            }

            public String getNowDt() {
                return nowDt;
            }

            public String getStartDt() {
                return startDt;
            }

            public String getEndDt() {
                return endDt;
            }
        }
    }
}

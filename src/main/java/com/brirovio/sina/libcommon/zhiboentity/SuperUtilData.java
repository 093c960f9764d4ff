package com.brirovio.sina.libcommon.zhiboentity;

import java.util.List;

/** The CDN's stream status for the super-admin tool: one entry per ingest of the stream. */
public class SuperUtilData {
    public List<DataResult> dataValue;

    public static class DataResult {
        public String deployaddress;
        public String streamname;
        public String inbandwidth;
        public String inaddress;
        public String resolution;
        public String lfr;
        public String ofr;
        public String delay;
    }
}

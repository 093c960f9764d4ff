package com.brirovio.sina.libcommon.info;

import java.io.Serializable;

/**
 * Seasonal like images: their address and the time window they are shown in.
 */
public class ZanImageUpdate implements Serializable {
    public String imgUrl;
    public long dt_start;
    public long dt_end;
}

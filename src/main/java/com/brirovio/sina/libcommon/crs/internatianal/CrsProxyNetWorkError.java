package com.brirovio.sina.libcommon.crs.internatianal;

/**
 * The proxy link's network error, posted on EventBus: type 1000 marks the link down, 4 asks for a
 * reconnect.
 */
public class CrsProxyNetWorkError {
    private int type;

    public int getType() {
        return type;
    }
}

package com.brirovio.sina.libcommon.zhiboentity;

import java.io.Serializable;

/** The answer of query_ucoin_pool_status.fcgi: code 1 when the u-coin prize pool is open. */
public class QueryUCoin implements Serializable {
    public int code;
}

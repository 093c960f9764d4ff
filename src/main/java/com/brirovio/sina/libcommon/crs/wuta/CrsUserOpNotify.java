package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CrsUserOpNotify extends CRSBase {
    public static final int CRS_MSG = 0xce5;

    long managerId;
    String managerName;
    long uid;
    String name;
    int mType;
    String describe;

    public String getDescribe() {
        return describe;
    }

    public long getManagerId() {
        return managerId;
    }

    public String getManagerName() {
        return managerName;
    }

    /**
     * Decodes the stored name as UTF-8 URL encoding on every call, e.g. "a%20b" and "a+b" both
     * give "a b". If the name is null or cannot be decoded, it is returned as it is.
     */
    public String getName() {
        if (name == null) {
            return null;
        }
        try {
            return URLDecoder.decode(name, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return name;
    }

    public int getType() {
        return mType;
    }

    public long getUid() {
        return uid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

}

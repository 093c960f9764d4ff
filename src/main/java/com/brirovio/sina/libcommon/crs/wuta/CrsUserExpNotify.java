/*
 * Read-only notification carrying experience, level, name and uid values; no constructor or setter
 * here assigns the fields, so each reads as 0 or null unless set from outside the class.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsUserExpNotify extends CRSBase {
    public static final int CRS_MSG = 0xd1b;
    int base;
    int effect;
    long exp;
    int level;
    String name;
    int type;
    long uid;

    public int getBase() {return base;}

    public int getEffect() {return effect;}

    public long getExp() {return exp;}

    public int getLevel() {return level;}

    public String getName() {return name;}

    public int getType() {return type;}

    public long getUid() {return uid;}

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

}

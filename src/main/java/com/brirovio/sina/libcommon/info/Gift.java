/*
 * Groups a list of ZhiboGift entries under a name and an int type, exposed through getters only,
 * with no setters or constructor that fill them.
 */
package com.brirovio.sina.libcommon.info;

import java.util.ArrayList;

public class Gift {

    private int type;
    private String name;
    private ArrayList<ZhiboGift> props;

    public String getName() {
        return name;
    }

    public ArrayList<ZhiboGift> getProps() {
        return props;
    }

    public int getType() {
        return type;
    }
}

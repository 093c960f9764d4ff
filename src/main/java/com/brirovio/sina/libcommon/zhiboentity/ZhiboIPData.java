package com.brirovio.sina.libcommon.zhiboentity;

/** An IP lookup's answer: where the address is and its network (isp_nu 3, 4, 5...). */
public class ZhiboIPData {
    public String country;
    public String province;
    public String city;
    public String isp_nu;
}

package com.brirovio.sina.libcommon.info;

/** A country of the phone-code list, or a letter heading (isLetter) above the countries it starts. */
public class Region {
    private String name;
    private String name_zh;
    private String phone_code;
    private String letter;
    private boolean isLetter;

    public String getName() {
        return name;
    }

    public String getName_zh() {
        return name_zh;
    }

    public String getPhone_code() {
        return phone_code;
    }

    public String getLetter() {
        return letter;
    }

    public boolean isLetter() {
        return isLetter;
    }
}

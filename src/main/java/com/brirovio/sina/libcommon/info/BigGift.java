/*
 * Holds the data for one gift: the mname and vname strings, the shead and rhead strings, a type
 * flag, a left-mask flag, a play time and text attributes in more than one language. getAttr reads
 * the current language tag from MultiLanguageUtil and picks either the default AttrBean or an
 * entry from the AttrBean_EX list given to setAttrBeanExes. It copies the chosen fields into a new
 * AttrBeanWrap, so callers read both sources the same way. AttrBean and AttrBeanWrap scale offsetY
 * to the screen from a base height of 1334, while AttrBean_EX returns the raw value.
 */
package com.brirovio.sina.libcommon.info;

import android.text.TextUtils;

import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;

import java.util.List;

public class BigGift {

    /**
     * Stored as an int by the constructor; only the value 1 makes isLeftMask() true.
     */
    private int isLeftMask;

    private int playTime;

    private String mname;
    private String vname;
    private String shead;
    private String rhead;

    /**
     * Only the value 1 makes isMp4Gift() true; 0 and any other value read as false.
     */
    private int type;

    /**
     * Default text attributes, used for a bare zh language tag and whenever the lookup in getAttr
     * throws.
     */
    private AttrBean attr;

    /**
     * Per-language entries, searched in list order by findAttrByLang; while this is null the loop
     * there throws and getAttr uses attr.
     */
    private List<AttrBean_EX> mAttrBeanExes;


    /**
     * Leaves playTime at 0 and attr and the language list null; the setters fill them later.
     */
    public BigGift(String mname, String shead, String rhead, String vname, int type, int isLeftMask) {
        this.mname = mname;
        this.shead = shead;
        this.rhead = rhead;
        this.vname = vname;
        this.type = type;
        this.isLeftMask = isLeftMask;
    }
    public boolean isLeftMask() {
        return isLeftMask == 1;
    }
    public boolean isMp4Gift() {
        return type == 1;
    }

    public String getMname() {
        return mname;
    }

    public int getPlayTime() {
        return playTime;
    }

    public String getRhead() {
        return rhead;
    }

    public String getShead() {
        return shead;
    }

    public String getVname() {

        // TextUtils.isEmpty is true for null and for a zero-length string, so either case returns
        // mname.
        if (TextUtils.isEmpty(vname)){
            return mname;
        } else {
            return vname;
        }
    }

    public void setAttr(AttrBean attr) {
        this.attr = attr;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setRhead(String rhead) {
        this.rhead = rhead;
    }

    public void setShead(String shead) {
        this.shead = shead;
    }



    public static class AttrBean {
        private String contentLast;
        private String contentPrev;
        /**
         * 偏移高度，以高度1334为基准
         */
        private int offsetY;
        private String namePrev;

        public String getContentLast() {
            return contentLast;
        }

        public String getContentPrev() {
            return contentPrev;
        }

        public String getNamePrev() {
            return namePrev;
        }

        /**
         * Scales offsetY linearly from the 1334 base to screenHeight and truncates toward zero:
         * offsetY 100 on a 2000-pixel screen gives 100*2000/1334 = 149.9, returned as 149.
         */
        public int getOffsetY(int screenHeight) {

            float tempY = (float)(offsetY)*screenHeight/1334.0F;

            return (int)tempY;
        }

        public void setContentLast(String contentLast) {
            this.contentLast = contentLast;
        }

        public void setContentPrev(String contentPrev) {
            this.contentPrev = contentPrev;
        }

        public void setNamePrev(String namePrev) {
            this.namePrev = namePrev;
        }

        public void setOffsetY(int offsetY) {
            this.offsetY = offsetY;
        }
    }

    /**
     * Returns the first matching entry, or null. With exactMatch true the tag must equal language,
     * ignoring case. With false the tag need only start with language, and case counts. A null
     * list or an entry with a null tag throws.
     */
    private AttrBean_EX findAttrByLang(String language, boolean exactMatch) {
        AttrBean_EX spAttrBeanEX = null;

        for (AttrBean_EX attrBeanEXTmp : mAttrBeanExes){
            if (exactMatch){
                if (attrBeanEXTmp.getLanguage().compareToIgnoreCase(language) == 0){
                    spAttrBeanEX = attrBeanEXTmp;
                    break;
                }
            }else {
                if (attrBeanEXTmp.getLanguage().startsWith(language)){
                    spAttrBeanEX = attrBeanEXTmp;
                    break;
                }
            }
        }
        return spAttrBeanEX;
    }


    public AttrBeanWrap getAttr() {
        AttrBeanWrap abw = new AttrBeanWrap();


        try {
            // A null tag, a null list or a null entry makes a call below throw, and the catch
            // block then uses attr.
            String curLang = MultiLanguageUtil.getInstance().getLanguageTag();
            // A tag without a hyphen is a bare language such as zh or pt; a tag with a region such
            // as zh-TW takes the exact-match branch and never reaches the zh check.
            if (curLang.indexOf("-") == -1) {
                if (curLang.compareToIgnoreCase("zh") == 0){
                    abw.init(attr);
                }else {
                    // Prefix match that counts case: pt picks the first entry whose tag starts
                    // with pt, such as pt-BR.
                    AttrBean_EX spAttrBeanEX = findAttrByLang(curLang, false);

                    if (spAttrBeanEX == null){
                        // Takes the first entry whose tag starts with en, which includes tags such
                        // as en-GB.
                        spAttrBeanEX = findAttrByLang("en", false);
                    }

                    // a missing entry fails here and falls back to attr below
                    abw.init(spAttrBeanEX);

                }

            } else {

                // Whole-tag compare that ignores case, so en-us matches an en-US entry but en-AU
                // does not.
                AttrBean_EX spAttrBeanEX = findAttrByLang(curLang, true);
                if (spAttrBeanEX == null){
                    spAttrBeanEX = findAttrByLang("en", false);
                }
                abw.init(spAttrBeanEX);


            }

        } catch (Exception ex) {
            // If attr is also null this call throws, and the exception leaves getAttr.
            abw.init(attr);
        }


        return abw;
    }


    /**
     * Plain copy of whichever attribute source getAttr chose; each getAttr call builds a new one.
     */
    public static class AttrBeanWrap {
        private String contentLast;
        private String contentPrev;
        /**
         * 偏移高度，以高度1334为基准
         */
        private int offsetY;
        private String namePrev;

        public String getContentLast() {
            return contentLast;
        }

        public String getContentPrev() {
            return contentPrev;
        }

        public String getNamePrev() {
            return namePrev;
        }

        /**
         * Same scaling as AttrBean.getOffsetY, applied to the copied raw value.
         */
        public int getOffsetY(int screenHeight) {

            float tempY = (float)(offsetY)*screenHeight/1334.0F;

            return (int)tempY;
        }


        /**
         * Reads the private fields of the other nested class directly, which Java allows inside
         * one top-level class. A null argument throws NullPointerException, and getAttr relies on
         * that to fall back to attr.
         */
        public void init(AttrBean attrBean) {
            this.namePrev = attrBean.namePrev;
            this.contentPrev = attrBean.contentPrev;
            this.contentLast = attrBean.contentLast;
            this.offsetY = attrBean.offsetY;
        }

        public void init(AttrBean_EX attrBean) {
            this.namePrev = attrBean.namePrev;
            this.contentPrev = attrBean.contentPrev;
            this.contentLast = attrBean.contentLast;
            this.offsetY = attrBean.offsetY;
        }


    }

    /**
     * Language-tagged variant of AttrBean; findAttrByLang compares its language field with the
     * current tag.
     */
    public static class AttrBean_EX {
        private String contentLast;
        private String contentPrev;
        /**
         * 偏移高度，以高度1334为基准
         */
        private int offsetY;
        private String namePrev;

        private String language;

        public String getContentLast() {
            return contentLast;
        }

        public String getContentPrev() {
            return contentPrev;
        }

        public String getNamePrev() {
            return namePrev;
        }

        public String getLanguage() {
            return language;
        }

        /**
         * Returns the raw value on the 1334 base, unlike the scaled getters of AttrBean and
         * AttrBeanWrap.
         */
        public int getOffsetY() {
            return offsetY;
        }

        public void setContentLast(String contentLast) {
            this.contentLast = contentLast;
        }

        public void setContentPrev(String contentPrev) {
            this.contentPrev = contentPrev;
        }

        public void setNamePrev(String namePrev) {
            this.namePrev = namePrev;
        }

        public void setOffsetY(int offsetY) {
            this.offsetY = offsetY;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

    }

    /**
     * Keeps the caller's list object itself, so later changes to that list are seen by the next
     * getAttr call.
     */
    public void setAttrBeanExes(List<AttrBean_EX> attrBeanExes) {
        mAttrBeanExes = attrBeanExes;
    }
}

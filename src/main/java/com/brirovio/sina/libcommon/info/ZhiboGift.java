/*
 * Serializable gift model whose getters derive display values from the raw fields. The name is
 * localized through a per-language map, image URLs are built from the stored image root plus the
 * gift id, and the count is chosen between an explicit number and a GiftCount preset. Equality and
 * hashing use gift_id alone, so collections treat gifts with the same id as one.
 */
package com.brirovio.sina.libcommon.info;

import android.text.TextUtils;

import com.brirovio.sina.libcommon.utils.AppDomainConfig;
import com.brirovio.sina.libcommon.utils.Md5Util;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ZhiboGift implements Serializable {

    public static final int GIFT_TYPE_GESTURE = 62;//手势礼物

    private boolean isChecked = false;
    private int gift_id;// 礼物的id
    private String gift_name;// 礼物的名称
    private String gift_image;// 礼物的gif或png图片地址 根ULR
    private String gift_desc;// 礼物的描述
    private int gift_price;// 礼物的价格
    private String gift_unit;// 礼物的单位
    private String ap_pic_md5; //礼物大图md5
    private String at_pic_md5; //礼物小图md5
    private String g_sign_pic;//礼物标签
    private int gift_property;// 礼物属性
    private double div;//比例
    private int disp_type; //礼物大小
    private BigGift mBigGift;
    private boolean isDownloadBigGift; //是否下载了大礼物
    private int intercept_num;
    /**
     * Defaults to the GiftCount._0 preset with giftNum at 0, so getGiftNum falls back to that
     * preset's count until either value is set.
     */
    private GiftCount giftCountEnum = GiftCount._0;// 枚举总数
    private int giftNum = 0;//总数
    /**
     * Map from language tag to localized name, read by getGift_name.
     */
    private Map<String,String> gift_name_oversea; //国际化
    private boolean isShowAnim = true;

    private String gurl;//礼物配置地址
    private int follow_num;//当前关注数量
    private int identity;

    /**
     * isNO1Gift and isFaceGift compare gift_property against these two values.
     */
    public static final int GIFT_NO1_TYPE = 50;// 1号位礼物
    public static final int GIFT_FACE_TYPE = 60;// 表情礼物
    public static final int GIFT_OFTEN_ID = 10000;
    /**幸运礼物*/
    public static final int GIFT_LUCK_TYPE = 3;
    public static final int GIFT_BIG_TYPE = 2; //大礼物

    public static final int GIFT_COUNT_1314 = 1314;
    public static final int GIFT_COUNT_188 = 188;
    public static final int GIFT_COUNT_520 = 520;
    public static final int GIFT_COUNT_11 = 11;
    public static final int GIFT_COUNT_66 = 66;
    public static final int GIFT_COUNT_9999 = 9999;
    public static final int GIFT_COUNT_1 = 1;
    public static final int GIFT_COUNT_0 = 0;

    private List<String> country_list;  //国家列表

    @Override
    public boolean equals(Object obj) {
        // Gifts are equal only when gift_id matches; hashCode returns the same id, which keeps
        // hash sets and maps consistent with equals.
        ZhiboGift mZhiboGift = (ZhiboGift) obj;
        return this.gift_id == mZhiboGift.gift_id;
    }

    @Override
    public int hashCode() {
        return gift_id;
    }

    @Override
    public String toString() {
        // Covers only a subset of fields and calls getGiftNum, so it shows the resolved count
        // rather than the raw giftNum.
        return "ZhiboGift [isChecked=" + isChecked + ", gift_id=" + gift_id
                + ", gift_name=" + gift_name + ", gift_image=" + gift_image
                + ", gift_desc=" + gift_desc + ", gift_price=" + gift_price
                + ", gift_unit=" + gift_unit + ", ap_pic_md5=" + ap_pic_md5
                + ", at_pic_md5=" + at_pic_md5 + ", gift_property="
                + gift_property + ", div=" + div + ", giftCountEnum="
                + giftCountEnum + ",giftNum" + getGiftNum() + "]";
    }

    /**
     * Sets only the nine listed fields; the rest keep their defaults, such as isShowAnim true and
     * the GiftCount._0 preset.
     */
    public ZhiboGift(int gift_id, String gift_name, String gift_image, String gift_desc, int gift_price, String gift_unit, String ap_pic_md5, String at_pic_md5, int gift_property) {
        super();
        this.gift_id = gift_id;
        this.gift_name = gift_name;
        this.gift_image = gift_image;
        this.gift_desc = gift_desc;
        this.gift_price = gift_price;
        this.gift_unit = gift_unit;
        this.ap_pic_md5 = ap_pic_md5;
        this.at_pic_md5 = at_pic_md5;
        this.gift_property = gift_property;
    }

    public boolean isNO1Gift() {
        return this.gift_property == GIFT_NO1_TYPE;
    }

    public boolean isFaceGift() {
        return this.gift_property == GIFT_FACE_TYPE;
    }

    public ZhiboGift() {
        super();
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_name() {
        // Uses the name for the current language tag when the map exists and holds a non-empty
        // entry, otherwise gift_name. Example: a map of {en: Rose} gives Rose for tag en and
        // gift_name for tag fr.
        if(getGift_name_oversea() != null){
            String languageTag = MultiLanguageUtil.getInstance().getLanguageTag();
            if(!(TextUtils.isEmpty(getGift_name_oversea().get(languageTag)))){
                return getGift_name_oversea().get(languageTag);
            }
        }
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getGift_image() {
        return AppDomainConfig.rewriteUrl("http://"+gift_image);
    }

    public void setGift_image(String gift_image) {
        this.gift_image = gift_image;
    }

    public String getGift_desc() {
        return gift_desc;
    }

    public void setGift_desc(String gift_desc) {
        this.gift_desc = gift_desc;
    }

    public int getGift_price() {
        return gift_price;
    }

    public void setGift_price(int gift_price) {
        this.gift_price = gift_price;
    }

    public String getGift_unit() {
        return gift_unit;
    }

    public void setGift_unit(String gift_unit) {
        this.gift_unit = gift_unit;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }


    public GiftCount getGiftCountEnum() {
        return giftCountEnum;
    }

    public void setGiftCountEnum(GiftCount giftEnum) {
        // Also overwrites giftNum with the preset's count, so setGiftNum must be called afterwards
        // to use a different number.
        this.giftCountEnum = giftEnum;
        this.giftNum = giftEnum.getGiftCount();
    }

    public int getGift_property() {
        return gift_property;
    }

    public void setGift_property(int gift_property) {
        this.gift_property = gift_property;
    }

    public String getAp_pic_md5() {
        return ap_pic_md5;
    }

    public void setAp_pic_md5(String ap_pic_md5) {
        this.ap_pic_md5 = ap_pic_md5;
    }

    public String getAt_pic_md5() {
        return at_pic_md5;
    }

    public void setAt_pic_md5(String at_pic_md5) {
        this.at_pic_md5 = at_pic_md5;
    }

    public double getDiv() {
        return div;
    }

    public void setDiv(double div) {
        this.div = div;
    }

    public BigGift getBigGift() {
        return mBigGift;
    }

    public void setBigGift(BigGift bigGift) {
        this.mBigGift = bigGift;
    }

    public boolean isDownloadBigGift() {
        return isDownloadBigGift;
    }

    public void setDownloadBigGift(boolean isDownBigGift) {
        this.isDownloadBigGift = isDownBigGift;
    }

    public boolean isShowAnim() {
        return isShowAnim;
    }

    public void setShowAnim(boolean isShowAnim) {
        this.isShowAnim = isShowAnim;
    }

    public int getGiftNum() {
        // A positive giftNum wins; otherwise the preset's count is used, or 0 when no preset is
        // set. Example: giftNum 0 with a preset of count 66 gives 66, while giftNum 5 gives 5.
        return giftNum <= 0 ? (getGiftCountEnum() == null ? 0 : getGiftCountEnum().getGiftCount()) : giftNum;
    }// 有数量的优先处理

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public boolean isBigGift() {
        // Size comes from disp_type, not from gift_property or GIFT_BIG_TYPE, and only the value 1
        // counts as big.
        return disp_type == 1;
    }

    //获取大礼物gif地址
    public String getWholeGifUrl() {
        // Appends the id and a fixed suffix to the resolved image root, so id 12 gives root +
        // "12_a_p.gif"; getWholePngUrl does the same with "_a_t.png".
        return getGift_image() + getGift_id() + "_a_p.gif";
    }

    //获取大礼物png地址
    public String getWholePngUrl() {
        return getGift_image() + getGift_id() + "_a_t.png";
    }

    public String getG_sign_pic() {
        return g_sign_pic;
    }

    public String getGiftSignUrl() {
        // Inserts g_sign_pic into a fixed sign-image path; by string concatenation, a null value
        // becomes the text "null" in the URL.
        return "http://img.streamhost.example/pic/props_sign/sign_" + g_sign_pic + "_3x.png";
    }

    public int getInterceptNum() {
        return intercept_num;
    }

    public void setInterceptNum(int intercept_num) {
        this.intercept_num = intercept_num;
    }

    public Map<String, String> getGift_name_oversea() {
        return gift_name_oversea;
    }

    public void setGift_name_oversea(Map<String, String> gift_name_oversea) {
        this.gift_name_oversea = gift_name_oversea;
    }

    public String getGurl() {
        return gurl;
    }

    public void setGurl(String gurl) {
        this.gurl = gurl;
    }

    public String getGurlMD5() {
        // MD5 of the gurl string's bytes in the default charset; gurl must be non-null, or the
        // toString call throws.
        return Md5Util.md5Hex(getGurl().toString().getBytes());
    }

    public List<String> getCountry_list() {
        return country_list;
    }

    public int getFollowNum() {
        return follow_num;
    }

    public void setFollowNum(int follow_num) {
        this.follow_num = follow_num;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }
}

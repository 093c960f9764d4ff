/*
 * Keeps three face-beauty values (color, blur and cheek thinning) in static fields and saves or
 * loads them through ACache as decimal strings. FaceBeautifier reads the fields when it starts and
 * writes them back each time one of those levels changes.
 */
package com.brirovio.sina.libcommon.videohelper;

import android.content.Context;

import com.brirovio.sina.libcommon.utils.ACache;

/**
 * 美颜相关参数的存储
 */
public class BeautyPrefs {

    /**
     * 美颜相关属性
     */
    static float beautyColor;
    /**
     * The defaults 9.8 and 0.5 match FaceBeautifier's own field defaults. They stay in effect
     * until loadBeautyPrefs finds a saved color.
     */
    static float beautyBlur = 9.8f;
    static float beautyThin = 0.5f;

    /**
     * Returns with nothing changed when no color was ever saved. A missing or unparsable blur or
     * thin value throws, and the exception is printed with the earlier assignments kept.
     */
    public static void loadBeautyPrefs(Context context){
        ACache aCache = ACache.get(context);
        try {
            if (aCache.getAsString("beauty_color")==null){
                return;
            }
            beautyColor = Float.parseFloat(aCache.getAsString("beauty_color"));
            beautyBlur = Float.parseFloat(aCache.getAsString("beauty_blur"));
            beautyThin = Float.parseFloat(aCache.getAsString("beauty_thin"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void saveBeautyPrefs(Context context){
        ACache aCache = ACache.get(context);
        aCache.put("beauty_color",beautyColor+"");
        aCache.put("beauty_blur",beautyBlur+"");
        aCache.put("beauty_thin",beautyThin+"");
    }

    /**
     * The getters scale the stored ratios for display: color 0.3 gives 30, thin 0.5 gives 50, and
     * blur, stored on a 0 to 10 scale, gives 9.8 × 100 / 10 = 98.
     */
    public static float getBeautyColor() {
        return beautyColor*100;
    }

    public static void setBeautyColor(float beautyColor) {
        BeautyPrefs.beautyColor = beautyColor;
    }

    public static float getBeautyThin() {
        return beautyThin*100;
    }

    public static void setBeautyThin(float beautyThin) {
        BeautyPrefs.beautyThin = beautyThin;
    }

    public static float getBeautyBlur() {
        return beautyBlur*100/10;
    }

    public static void setBeautyBlur(float beautyBlur) {
        BeautyPrefs.beautyBlur = beautyBlur;
    }
}

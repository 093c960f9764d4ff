/*
 * Holds the scale, alpha, rotation, translation and child scroll offset of one drawn node,
 * starting from identity values (scales and alpha 1, the rest 0). Each value can be set on its
 * own, or through setValue with one of the integer property codes, which is how Tween writes
 * animated values. apply clamps the values before use.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

public class TransformState {

    /**
     * These codes are just distinct keys for setValue's switch; SCALE_X is 0 and ALPHA is 1, so
     * their order does not follow the names.
     */
    public static final int ALPHA = 1;
    public static final int SCALE_X = 0;
    public static final int SCALE_Y = 2;
    public static final int TRANSLATION_X = 4;
    public static final int TRANSLATION_Y = 8;
    public static final int ROTATION = 16;

    private float scaleX = 1;
    private float scaleY = 1;
    private float alpha = 1;
    private float rotation;
    private float translationX;
    private float translationY;
    private float scrollY;

    /** The vertical offset the node's children are drawn at. */
    public float getScrollY() {
        return scrollY;
    }

    public void setScrollY(float scrollY) {
        this.scrollY = scrollY;
    }

    /** Keeps the values within their ranges (alpha 0 to 1, scales not below 0) before a draw. */
    public void apply() {
        // Only alpha and the scales are clamped; for example, alpha 1.4 becomes 1 and scaleX -0.2
        // becomes 0, while rotation, the translations and scrollY pass through unchanged.
        alpha = Math.max(0, Math.min(1, alpha));
        scaleX = Math.max(0, scaleX);
        scaleY = Math.max(0, scaleY);
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getRotation() {
        return rotation;
    }

    public float getTranslationX() {
        return translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setTranslationX(float translationX) {
        this.translationX = translationX;
    }

    public void setTranslationY(float translationY) {
        this.translationY = translationY;
    }

    /**
     * An unknown code matches no case and changes nothing; scrollY has no code and can only be set
     * through setScrollY.
     */
    public void setValue(int property, float value) {
        switch (property) {
            case SCALE_X:
                scaleX = value;
                break;
            case ALPHA:
                alpha = value;
                break;
            case SCALE_Y:
                scaleY = value;
                break;
            case TRANSLATION_X:
                translationX = value;
                break;
            case TRANSLATION_Y:
                translationY = value;
                break;
            case ROTATION:
                rotation = value;
        }
    }
}

/*
 * Makes a button that draws its text in AppFontManager.dinCondensedBold. The shorter constructors
 * chain to the three-argument one, so the typeface is set once per instance. Alongside it sit a
 * static first-letter check and an inner span that applies a stored Typeface.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.brirovio.sina.libcommon.utils.AppFontManager;

public class TypefaceDINButton extends AppCompatButton {

    public TypefaceDINButton(Context context) {
        this(context, null);
    }

    public TypefaceDINButton(Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypefaceDINButton(Context context,  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(AppFontManager.dinCondensedBold);
    }

    /**
     * Checks only the first character and only ASCII letters, so "É" gives false. The text must be
     * non-null and non-empty, or charAt throws.
     */
    public static boolean isAlphabetic(String text) {
        char ch = text.charAt(0);
        return (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z');
    }

    /**
     * As an inner class it needs an enclosing button to be constructed; both update methods apply
     * the stored Typeface, not the family name.
     */
    public class CustomTypefaceSpan extends TypefaceSpan {
        private final Typeface typeface;

        public CustomTypefaceSpan(String family, Typeface type) {
            super(family);
            typeface = type;
        }

        private void applyTypeface(Paint paint, Typeface tf) {
            int oldStyle;
            Typeface old = paint.getTypeface();
            if (old == null) {
                oldStyle = 0;
            } else {
                oldStyle = old.getStyle();
            }

            // Style bits the old typeface had that the new one lacks are faked: an old BOLD_ITALIC
            // (3) over a new NORMAL (0) gives 3, which turns on fake bold and a -0.25 skew.
            int fake = oldStyle & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(tf);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            applyTypeface(ds, typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyTypeface(paint, typeface);
        }
    }

}

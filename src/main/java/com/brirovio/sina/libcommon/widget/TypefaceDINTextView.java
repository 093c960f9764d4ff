/*
 * Makes a text view that draws in AppFontManager.dinCondensedBold. The one- and two-argument
 * constructors chain to the three-argument one, where the typeface is applied. Alongside it sit a
 * static test on the first character and an inner span that draws with a stored Typeface.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.brirovio.sina.libcommon.utils.AppFontManager;

public class TypefaceDINTextView extends AppCompatTextView {


    public TypefaceDINTextView(Context context) {
        this(context,null);
    }

    public TypefaceDINTextView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public TypefaceDINTextView(Context context, AttributeSet attrs,  int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(AppFontManager.dinCondensedBold);
    }

    /**
     * Only the first character is checked, and only against ASCII ranges, so "ñ" returns false.
     * Null or empty text makes charAt throw.
     */
    public static boolean isAlphabetic(String text) {
        char ch = text.charAt(0);
        return (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z');
    }




    /**
     * As an inner class it needs an enclosing text view to be created; the stored Typeface, not
     * the family string, is what both update methods apply.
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

            // Bits present in the old style but not the new one are emulated: an old BOLD (1) over
            // a new NORMAL (0) gives 1, so only fake bold is turned on.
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

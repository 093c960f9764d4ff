/*
 * Draws a column of index letters down the view and reports which letter the finger is over.
 * onDraw records the view height, and dispatchTouchEvent divides the touch y by that height to
 * pick a letter, so touches map correctly only after the first draw. Each change of letter calls
 * the listener and shows the letter in the optional overlay TextView; lifting or cancelling clears
 * the selection and hides the overlay. setIndexAZ swaps the letter set and resizes the view, whose
 * layout parameters must be RelativeLayout ones.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirovio.sina.libcommon.utils.ViewUtils2;

public class SideBar extends View {


    public SideBar(Context context) {
        super(context);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setAntiAlias(true);
        // This 12dp size is replaced by the 11dp set in onDraw before any letter is drawn.
        paint.setTextSize(ViewUtils2.dpToPx(getContext(), 12.0F));
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setAntiAlias(true);
        paint.setTextSize(ViewUtils2.dpToPx(getContext(), 12.0F));
    }

    /**
     * The default set has 27 entries, the same count setIndexAZ uses to size the view.
     */
    public String[] letters =
            {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * -1 means no letter is selected, so the first touch on any letter counts as a change.
     */
    private int selectedIndex = -1;
    private OnLetterChangedListener touchListener;
    private Paint paint = new Paint();
    private TextView textView;
    /**
     * Set from getHeight() in each onDraw; it stays 0 until the view has drawn once.
     */
    private float height;

    public interface OnLetterChangedListener {
        void onLetterChanged(String s);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldIndex = selectedIndex;
        final OnLetterChangedListener listener = touchListener;
        // Example: a height of 540 with 27 letters gives 20 px per letter, so y = 100 maps to
        // (int) 5.0 = 5, the letter "E". Touches below the bottom give indexes past the end, which
        // the range check below ignores.
        final int newIndex = (int) (y / height * letters.length);
        switch (action) {
            // Lifting the finger or a cancelled gesture clears the highlight background and hides
            // the overlay. Every other action falls through to the default branch.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(INVISIBLE);
                }
                break;
            default:
                setBackgroundDrawable(new ColorDrawable(0x13161316));
                // Fires only when the index changes, so dragging within one letter does not repeat
                // the callback.
                if (oldIndex != newIndex && newIndex >= 0 && newIndex < letters.length) {
                    if (listener != null) {
                        listener.onLetterChanged(letters[newIndex]);
                    }
                    if (textView != null) {
                        textView.setText(letters[newIndex]);
                        textView.setVisibility(VISIBLE);
                    }
                    selectedIndex = newIndex;
                    invalidate();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        height = getHeight();
        int width = getWidth();
        // Row height leaves half a row free at the bottom: a height of 540 with 27 letters gives
        // (540 - 10) / 27 ≈ 19.6 px, so the baselines run from 19.6 to about 530.
        float singleHeight = (height * 1F - height * 1F / letters.length / 2F) / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.parseColor("#030303"));
            paint.setTextSize(ViewUtils2.dpToPx(getContext(), 11.0F));
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // reset() also drops the typeface and anti-aliasing set in the constructors, so they
            // are applied again below.
            paint.reset();
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
        }
    }

    public void setIndexAZ(String[] temp) {
        if (temp == null) {
            return;
        }
        letters = temp;
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // Each letter gets a 27th of two thirds of the screen height: on a 1920 px screen that is
        // about 47.4 px, so 10 letters make the view 474 px tall.
        mLayoutParams.height = (int) (ViewUtils2.getScreenHeightFromContext(getContext())
                * 0.6666666666666666D / 27 * letters.length);
        setLayoutParams(mLayoutParams);

    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        this.touchListener = listener;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

}

/*
 * Lays out one DigitRoller child per decimal digit of a number, DIGIT_SPACING apart. setNumber
 * sets the digits at once, while showNumber rolls them from the previously shown text to the new
 * one. currentText holds the last shown digits and decides where each roller starts. The stored
 * TweenListener hears when showNumber's follow-up tween ends, and computeAlpha hands it to its
 * second tween. Every call drops the children and creates new ones.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

import com.brirovio.sina.libcommon.widget.ownerdraw.gift.TweenListenerAdapter;

public class NumberView extends DrawNode {

    static final int DIGIT_HEIGHT = 25;
    public static final int DIGIT_SPACING = DIGIT_HEIGHT - 7;
    private String currentText = "";

    public NumberView(float left, float top, float selfWidth, float selfHeight) {
        super(left, top, selfWidth, selfHeight);
    }

    public void showNumber(int number) {
        if (children != null) {
            if (children.size() > 0) {
                children.clear();
            }
        }
        String numberStr = number + "";
        // Each roller is DIGIT_SPACING+2 wide, overlapping its neighbour by 2; "123" gives width
        // 60 and rollers at 0, 18 and 36.
        setWidth(numberStr.length() * (DIGIT_SPACING + 2));
        // Same length: roller i starts from old digit i. Old text longer by m: it starts from old
        // digit i+m, its right-aligned counterpart. New text longer: every roller starts from
        // 0.
        int m = currentText.length() - numberStr.length();
        for (int i = 0; i < numberStr.length(); i++) {
            DigitRoller roller = new DigitRoller(i * DIGIT_SPACING, 0, DIGIT_SPACING + 2, DIGIT_HEIGHT);
            if (m == 0) {
                roller.resetDigit(Character.getNumericValue(currentText.charAt(i)));
            } else if (m > 0) {
                // Old "1234" and new "56" give m = 2, so roller 0 starts from 3 and roller 1
                // starts from 4.
                int originIndex = i + m;
                if (originIndex >= 0) {
                    roller.resetDigit(Character.getNumericValue(currentText.charAt(originIndex)));
                }
            }
            roller.setAnchorMode(ANCHOR_PARENT);
            addChild(roller);
        }

        if (children.size() == 0) {
            return;
        }
        // Each roller then rolls to its new digit; a roller whose start digit already matches does
        // not move.
        for (int digit = 0; digit < children.size(); digit++) {
            ((DigitRoller) children.get(digit)).animateToDigit(Character.getNumericValue(numberStr.charAt(digit)));
        }

        // The start and end values are both 1.0; the visible effect of this tween is that its end
        // calls the listener with a null tween.
        Tween alphaAnim = Tween.create(this, 2, 1.0f, 1.f, 600);
        alphaAnim.setListener(new TweenListener() {

            @Override
            public void onStart(Tween tween) {

            }

            @Override
            public void onEnd(Tween tween) {
                if (listener != null) {
                    listener.onEnd(null);
                }
            }

            @Override
            public void onProgress(float percent) {

            }
        });
        alphaAnim.start();
        // Stored last, so the next showNumber compares against this number.
        currentText = numberStr;
    }

    @Override
    public void release() {
        super.release();
        listener = null;
    }

    public void computeAlpha() {
        Tween anim = Tween.create(this, 1, 0, 1, 300);
        Tween animAlpha = Tween.create(this, 0, 0, 1, 300);
        animAlpha.setListener(new TweenListenerAdapter());
        anim.setListener(new TweenListenerAdapter());
        animAlpha.start();
        anim.start();
        if (listener != null)
            animAlpha.setListener(listener);
    }

    public void setNumber(long totalValue) {
        if (children != null) {
            if (children.size() > 0) {
                children.clear();
            }
        }
        String numberStr = totalValue + "";
        currentText = numberStr;
        // Rollers here are exactly DIGIT_SPACING wide with no overlap, unlike in showNumber.
        setWidth(numberStr.length() * (DIGIT_SPACING));
        for (int i = 0; i < numberStr.length(); i++) {
            DigitRoller roller = new DigitRoller(i * DIGIT_SPACING, 0, DIGIT_SPACING, DIGIT_HEIGHT);
            roller.setDigit(Character.getNumericValue(numberStr.charAt(i)));
            roller.setAnchorMode(ANCHOR_PARENT);
            addChild(roller);
        }
    }

    private TweenListener listener;

    public void setAnimationListener(TweenListener listener) {
        this.listener = listener;
    }

}

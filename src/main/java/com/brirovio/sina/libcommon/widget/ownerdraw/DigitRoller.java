/*
 * Shows one digit as a column of two digit sprites inside a clipped node and rolls forward to a
 * new digit by tweening from 0 to minus offset heights. rebuild puts the current digit at top 0
 * and the next digit one height below. While the tween runs, each time a sprite scrolls out above,
 * the progress listener moves it two heights down and loads the digit after next, so two sprites
 * cover any number of steps. runAnimations drops the sprites and children and resets the
 * translation before each rebuild or setDigit.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

import com.brirovio.sina.libcommon.R;

class DigitRoller extends DrawNode {

    private int digit;
    private CircleBitmapSprite[] sprites;
    private int offset;
    private RollListener listener;
    private int[] digitResIds = new int[]{
            R.mipmap.number_0, R.mipmap.number_1, R.mipmap.number_2,
            R.mipmap.number_3, R.mipmap.number_4, R.mipmap.number_5,
            R.mipmap.number_6, R.mipmap.number_7, R.mipmap.number_8,
            R.mipmap.number_9};

    public DigitRoller(float left, float top, float width, float height) {
        super(left, top, width, height);
        setClipEnabled(true);
        rebuild(0);
    }


    private void rebuild(int digit) {

        runAnimations();

        sprites = new CircleBitmapSprite[2];
        // Sprite 0 shows the digit and sprite 1, one height lower, shows the digit plus one mod
        // 10, so 9 is followed by 0.
        sprites[0] = new CircleBitmapSprite(0, 0, getWidth(), getHeight(), digitResIds[digit % 10], false, 0);
        sprites[1] = new CircleBitmapSprite(0, (int) getHeight(), getWidth(), getHeight(), digitResIds[(digit + 1) % 10], false, 0);
        sprites[0].setAnchorMode(ANCHOR_PARENT);
        sprites[1].setAnchorMode(ANCHOR_PARENT);

        addChild(sprites[0]);
        addChild(sprites[1]);
    }

    private void runAnimations() {
        if (sprites != null) {
            if (sprites[0] != null) {
                sprites[0].release();
            }
            if (sprites[1] != null) {
                sprites[1].release();
            }
            sprites = null;
        }
        if (children != null) {
            if (children.size() > 0) {
                children.clear();
            }
        }
        // The translation is reset so the new column starts with sprite 0 in view.
        getTransform().setTranslationY(0.0f);
    }

    public void setDigit(int digit) {
        // Only one static sprite is added and sprites stays null, so a later animateToDigit
        // rebuilds the two-sprite column before it rolls.
        digit %= 10;
        this.digit = digit;
        runAnimations();
        DrawNode numberSprite = new CircleBitmapSprite(0, 0, getWidth(), getHeight(), digitResIds[digit], false, 0);
        numberSprite.setAnchorMode(ANCHOR_PARENT);
        addChild(numberSprite);
    }

    /**
     * Always rolls forward: a target not above the current digit is raised by 10, so 7 to 2
     * becomes 12, an offset of 5 through 8, 9, 0, 1 and 2. It returns at once when the digit is
     * already shown.
     */
    public void animateToDigit(int digit) {
        if (this.digit == digit) {
            return;
        }
        rebuild(this.digit);
        if (digit <= this.digit) {
            digit += 10;
        }
        offset = digit - this.digit;
        Tween rollAnim = Tween.create(this, 16, 0, -offset * getHeight(), 500);
        rollAnim.start();
        rollAnim.setListener(new TweenListener() {
            private int lastStep;

            @Override
            public void onProgress(float percent) {
                // The progress value is treated as a distance in pixels and turned into the number
                // of heights passed plus one; 0.01 absorbs float rounding. With height 25,
                // progress -25 gives (25+25+0.01)/25 = 2, and step 1 means the first sprite is not
                // yet fully out of view.
                int step = (int) ((Math.abs(percent) + getHeight() + 0.01f) / getHeight());
                if (step <= 1) {
                    return;
                }
                // The recycled sprite alternates: step 2 moves sprites[0] and step 3 moves
                // sprites[1]. Because digit advances once per step, the digit after the one coming
                // into view is (digit + 2) % 10.
                if (lastStep != step) {
                    lastStep = step;
                    // move the sprite that scrolled out below the other one and show the next digit on it
                    sprites[lastStep % 2].setTop(sprites[lastStep % 2].getTop() + getHeight() * 2);
                    sprites[lastStep % 2].setResId(digitResIds[(DigitRoller.this.digit + 2) % 10]);
                    DigitRoller.this.digit = (DigitRoller.this.digit + 1) % 10;
                }
            }

            @Override
            public void onEnd(Tween tween) {
                DigitRoller.this.digit = (DigitRoller.this.digit + 1) % 10;
                if (listener != null) {
                    listener.onRollFinished();
                }
            }

            @Override
            public void onStart(Tween tween) {
                // Starting at 1 makes step 2 the first one that moves a sprite.
                lastStep = 1;
            }
        });
    }

    @Override
    public void release() {
        runAnimations();
        listener = null;
    }

    interface RollListener {
        void onRollFinished();
    }

    public RollListener getRollListener() {
        return listener;
    }

    /**
     * Shows the digit with its successor prepared below, without animating, so a following
     * animateToDigit rolls from it.
     */
    public void resetDigit(int digit) {
        digit %= 10;
        this.digit = digit;
        rebuild(digit);
    }

    public void setRollListener(RollListener listener) {
        this.listener = listener;
    }
}

/*
 * The base clickable span for auto links, holding normal and pressed colors and an underline flag.
 * The movement method toggles pressed, updateDrawState paints from that state, and subclasses
 * supply onClick.
 */
package com.zalveren.library.commonlibrary.widget.auto_link_textView;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

abstract class AutoLinkSpan extends ClickableSpan {
    private int pressedColor;
    private int normalColor;
    private boolean underline;
    private boolean pressed;

    AutoLinkSpan(int normalColor, int pressedColor, boolean underline) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        this.underline = underline;
    }

    /**
     * Only affects drawing after the text is redrawn.
     */
    void setPressed(boolean isSelected) {
        pressed = isSelected;
    }

    @Override
    public void updateDrawState(TextPaint drawState) {
        super.updateDrawState(drawState);
        drawState.setColor(pressed ? pressedColor : normalColor);
        // Transparent, so the span itself adds no background box.
        drawState.bgColor = Color.TRANSPARENT;
        drawState.setUnderlineText(underline);
    }
}

/*
 * A LinkMovementMethod that tracks which AutoLinkSpan the finger is on, so it can draw that span
 * pressed and select its text. Clicks are handed to the superclass only while that span is still
 * held. findSpanAt maps a touch point to a text offset and a span, and onTouchEvent keeps
 * activeSpan across the down, move and final events.
 */
package com.zalveren.library.commonlibrary.widget.auto_link_textView;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

class AutoLinkMovementMethod extends LinkMovementMethod {
    private AutoLinkSpan activeSpan;

    /**
     * Turns view coordinates into layout coordinates by removing padding and adding scroll, then
     * takes the line at y and the offset nearest x. If several spans cover that offset, the first
     * one returned wins.
     */
    private AutoLinkSpan findSpanAt(TextView textView, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();
        x += textView.getScrollX();
        y += textView.getScrollY();
        final Layout layout = textView.getLayout();
        final int line = layout.getLineForVertical(y);
        final int off = layout.getOffsetForHorizontal(line, x);
        final AutoLinkSpan[] linkSpans = buffer.getSpans(off, off, AutoLinkSpan.class);
        return linkSpans.length > 0 ? linkSpans[0] : null;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            activeSpan = findSpanAt(widget, buffer, event);
            if (activeSpan != null) {
                activeSpan.setPressed(true);
                // Selecting the span's range highlights its text while it is pressed.
                Selection.setSelection(buffer, buffer.getSpanStart(activeSpan), buffer.getSpanEnd(activeSpan));
            } else if (widget instanceof AutoLinkTextView && !((AutoLinkTextView) widget).isClickableOutsideLinks()) {
                // touched outside any link: let the touch fall through to the parent
                widget.setLongClickable(false);
                widget.setFocusable(false);
                widget.setClickable(false);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            AutoLinkSpan newSpan = findSpanAt(widget, buffer, event);
            // Leaving the span cancels the press for the rest of the gesture, because only
            // ACTION_DOWN sets activeSpan.
            if (activeSpan != null && newSpan != activeSpan) {
                activeSpan.setPressed(false);
                activeSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            // Any other action ends the gesture; on ACTION_UP the superclass looks up the
            // ClickableSpan under the touch and calls its onClick.
            if (activeSpan != null) {
                activeSpan.setPressed(false);
                super.onTouchEvent(widget, buffer, event);
            }
            activeSpan = null;
            Selection.removeSelection(buffer);
        }
        // True while a span is held, so the gesture is consumed; after the final event it is
        // always false.
        return activeSpan != null;
    }
}

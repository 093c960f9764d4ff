package com.zalveren.emoji_library.emoji;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text that takes emoji from an {@link EmoticonPickerView}.
 */
public class EmojiEditTextView extends AppCompatEditText {

    public EmojiEditTextView(Context context) {
        super(context);
    }

    public EmojiEditTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiEditTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Puts {@code emoji} in place of the selection (at the cursor when nothing is selected, at
     * the start when there is no cursor) and leaves the cursor after it. The picker's delete key,
     * {@link EmojiUtils#DELETE_KEY}, is replayed as a backspace instead, so removal follows the
     * field's own deletion rules. Null or empty does nothing.
     */
    public void insertEmoji(@Nullable String emoji) {
        if (emoji == null || emoji.isEmpty()) {
            return;
        }
        if (EmojiUtils.DELETE_KEY.equals(emoji)) {
            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            return;
        }
        Editable editable = getText();
        if (editable == null) {
            setText(emoji);
            setSelection(emoji.length());
            return;
        }
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        editable.replace(start, end, emoji);
        // replace() may have been shortened by a length filter, so clamp the cursor
        setSelection(Math.min(start + emoji.length(), editable.length()));
    }
}

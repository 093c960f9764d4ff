package com.zalveren.emoji_library.emoji;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view for text that may contain emoji.
 */
public class EmojiTextView extends AppCompatTextView {

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows {@code content} (null shows as empty) run through the emoji parser, at text size. */
    public void setTextEmoji(@Nullable String content) {
        setText(CipherFactory.parseEmoji(getContext(), content, 1));
    }
}

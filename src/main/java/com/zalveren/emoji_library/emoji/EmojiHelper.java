package com.zalveren.emoji_library.emoji;

import android.content.Context;
import android.text.SpannableString;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Shorthand for {@link CipherFactory#parseEmoji(Context, String, int)}.
 */
public final class EmojiHelper {

    private EmojiHelper() {
    }

    /** Same as {@link CipherFactory#parseEmoji(Context, String, int)}; {@code size} 0 keeps text size. */
    @NonNull
    public static SpannableString toSpannable(@Nullable Context context, @Nullable String text, int size) {
        return CipherFactory.parseEmoji(context, text, size);
    }
}

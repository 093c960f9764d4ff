package com.zalveren.emoji_library.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Turns text containing emoji into a spannable for display.
 * <p>
 * Emoji are stored and sent as plain Unicode (the picker inserts them that way), so there are no
 * codes to translate: the text keeps its characters, and each run of emoji is found so it can be
 * sized relative to the surrounding text.
 */
public final class CipherFactory {

    private static final int ZERO_WIDTH_JOINER = 0x200D;
    private static final int VARIATION_SELECTOR_TEXT = 0xFE0E;
    private static final int VARIATION_SELECTOR_EMOJI = 0xFE0F;
    private static final int COMBINING_KEYCAP = 0x20E3;

    private CipherFactory() {
    }

    /**
     * Returns {@code text} as a {@link SpannableString} (null gives an empty one).
     *
     * @param context unused by Unicode emoji; kept for callers
     * @param size    scale of every emoji run relative to the text size: 2 draws emoji at twice
     *                the text size; 0 or 1 (or less) leaves them at the text size
     */
    @NonNull
    public static SpannableString parseEmoji(@Nullable Context context, @Nullable String text, int size) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (size <= 1 || spannable.length() == 0) {
            return spannable;
        }
        String s = spannable.toString();
        int i = 0;
        while (i < s.length()) {
            int end = emojiRunEnd(s, i);
            if (end > i) {
                spannable.setSpan(new RelativeSizeSpan(size), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i = end;
            } else {
                i += Character.charCount(s.codePointAt(i));
            }
        }
        return spannable;
    }

    /**
     * If an emoji starts at {@code start}, returns the end of the run of emoji there (joined
     * sequences, modifiers and following emoji included); otherwise returns {@code start}.
     */
    static int emojiRunEnd(String s, int start) {
        int i = start;
        while (i < s.length()) {
            int codePoint = s.codePointAt(i);
            int next = i + Character.charCount(codePoint);
            if (isEmojiBase(codePoint) || isPresentedAsEmoji(s, codePoint, next)) {
                i = next;
            } else if (i > start && isEmojiContinuation(codePoint)) {
                i = next;
                if (codePoint == ZERO_WIDTH_JOINER && i < s.length()) {
                    // whatever the joiner glues on belongs to the same emoji
                    i += Character.charCount(s.codePointAt(i));
                }
            } else {
                break;
            }
        }
        return i;
    }

    /** A keycap ("1️⃣") or a symbol explicitly given emoji presentation ("©️"). */
    private static boolean isPresentedAsEmoji(String s, int codePoint, int next) {
        if (next >= s.length() || Character.isWhitespace(codePoint)) {
            return false;
        }
        int following = s.codePointAt(next);
        if (following == COMBINING_KEYCAP) {
            return true;
        }
        if (following == VARIATION_SELECTOR_EMOJI) {
            if (isKeycapBase(codePoint)) {
                int after = next + Character.charCount(following);
                return after < s.length() && s.codePointAt(after) == COMBINING_KEYCAP;
            }
            return true;
        }
        return false;
    }

    private static boolean isKeycapBase(int codePoint) {
        return (codePoint >= '0' && codePoint <= '9') || codePoint == '#' || codePoint == '*';
    }

    private static boolean isEmojiContinuation(int codePoint) {
        return codePoint == ZERO_WIDTH_JOINER
                || codePoint == VARIATION_SELECTOR_EMOJI
                || codePoint == VARIATION_SELECTOR_TEXT
                || codePoint == COMBINING_KEYCAP
                || (codePoint >= 0x1F3FB && codePoint <= 0x1F3FF)  // skin tones
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F); // tag sequences (flags)
    }

    /** Code points that are drawn as emoji on their own. */
    private static boolean isEmojiBase(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF && !(codePoint >= 0x1F3FB && codePoint <= 0x1F3FF))
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || codePoint == 0x231A || codePoint == 0x231B
                || (codePoint >= 0x23E9 && codePoint <= 0x23F3)
                || (codePoint >= 0x23F8 && codePoint <= 0x23FA)
                || (codePoint >= 0x2B05 && codePoint <= 0x2B07)
                || codePoint == 0x2B1B || codePoint == 0x2B1C
                || codePoint == 0x2B50 || codePoint == 0x2B55
                || codePoint == 0x3030 || codePoint == 0x303D
                || codePoint == 0x3297 || codePoint == 0x3299;
    }
}

package com.zalveren.emoji_library.emoji;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The emoji offered by {@link EmoticonPickerView}, as plain Unicode strings in a fixed order.
 * Only emoji from Unicode 9 or older are listed, so that older devices can draw them.
 */
public final class EmojiUtils {

    /** What the picker's delete key reports instead of an emoji. */
    public static final String DELETE_KEY = "/DEL";

    private static final List<String> EMOJI = buildEmojiList();

    private EmojiUtils() {
    }

    /** How many emoji {@link #getEmoji(int)} can return. */
    public static int getEmojiCount() {
        return EMOJI.size();
    }

    /**
     * The emoji at {@code index} (0 until {@link #getEmojiCount()}).
     *
     * @throws IndexOutOfBoundsException for an index outside that range
     */
    public static String getEmoji(int index) {
        return EMOJI.get(index);
    }

    private static List<String> buildEmojiList() {
        List<String> list = new ArrayList<>();
        // faces: grinning face .. face with rolling eyes
        addRange(list, 0x1F600, 0x1F644);
        // faces: zipper-mouth .. hugging, cowboy .. sneezing
        addRange(list, 0x1F910, 0x1F917);
        addRange(list, 0x1F920, 0x1F927);
        // gestures, hearts and a few common objects
        int[] extras = {
                0x1F44D, 0x1F44E, 0x1F44F, 0x1F44C, 0x1F44B, 0x1F64F, 0x1F4AA, 0x270C,
                0x1F91D, 0x1F440, 0x1F48B, 0x1F494, 0x1F495, 0x1F496, 0x1F49B, 0x1F49A,
                0x1F499, 0x1F49C, 0x1F525, 0x1F4AF, 0x1F389, 0x1F381, 0x1F382, 0x1F339,
                0x1F33A, 0x1F31E, 0x1F319, 0x2B50, 0x1F308, 0x1F436, 0x1F431, 0x1F43C,
                0x1F437, 0x1F34E, 0x1F349, 0x1F37A, 0x2615, 0x1F4A9, 0x1F47B, 0x1F480,
        };
        for (int codePoint : extras) {
            add(list, codePoint);
        }
        // the red heart is drawn as emoji only with the emoji presentation selector
        list.add(new String(Character.toChars(0x2764)) + "\uFE0F");
        return Collections.unmodifiableList(list);
    }

    private static void addRange(List<String> list, int first, int last) {
        for (int codePoint = first; codePoint <= last; codePoint++) {
            add(list, codePoint);
        }
    }

    private static void add(List<String> list, int codePoint) {
        String emoji = new String(Character.toChars(codePoint));
        if (!list.contains(emoji)) {
            list.add(emoji);
        }
    }
}

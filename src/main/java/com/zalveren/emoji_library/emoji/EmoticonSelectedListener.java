package com.zalveren.emoji_library.emoji;

/**
 * Receives taps on an {@link EmoticonPickerView}.
 */
public interface EmoticonSelectedListener {

    /**
     * An emoji cell was tapped: {@code key} is the emoji itself as Unicode text, ready to insert.
     * The picker's delete key reports {@link EmojiUtils#DELETE_KEY} ("/DEL") instead.
     */
    void onEmojiSelected(String key);

    /** A sticker was tapped. The built-in picker has no stickers, so it never calls this. */
    void onStickerSelected(String categoryName, String stickerName);
}

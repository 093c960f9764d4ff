package com.zalveren.emoji_library.emoji;

/**
 * The listener type taken by {@link EmoticonPickerView#setOnEmojiSelectListener}; it is the same
 * contract as {@link EmoticonSelectedListener}.
 */
public interface OnEmojiSelectListener extends EmoticonSelectedListener {
}

package com.zalveren.library.commonlibrary.widget.auto_link_textView;

/**
 * The kinds of links {@link AutoLinkTextView} can detect. The mode of a tapped link is passed to
 * {@link AutoLinkClickListener#onAutoLinkClick(AutoLinkMode, String)}.
 */
public enum AutoLinkMode {
    /** "@name"; the reported text keeps the whitespace character before the '@', e.g. " @Ann". */
    MODE_MENTION,
    /** "#tag"; reported like a mention, with the whitespace character before the '#'. */
    MODE_HASHTAG,
    /** Web addresses such as "www.example.com" or "https://example.com/a". */
    MODE_URL,
    /** Phone numbers. */
    MODE_PHONE,
    /** E-mail addresses. */
    MODE_EMAIL,
    /** Matches of the pattern given to {@link AutoLinkTextView#setCustomRegex(String)}. */
    MODE_CUSTOM
}

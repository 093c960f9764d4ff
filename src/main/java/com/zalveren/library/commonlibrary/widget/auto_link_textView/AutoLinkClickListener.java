/*
 * Receives the mode and matched text of a tapped auto link.
 */
package com.zalveren.library.commonlibrary.widget.auto_link_textView;

public interface AutoLinkClickListener {
    void onAutoLinkClick(AutoLinkMode autoLinkMode, String matchedText);
}

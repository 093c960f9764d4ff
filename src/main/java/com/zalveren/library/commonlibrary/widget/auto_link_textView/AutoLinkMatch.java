/*
 * Holds one detected link: its start and end positions in the text, the matched text and its
 * AutoLinkMode, all set once in the constructor with no setters.
 */
package com.zalveren.library.commonlibrary.widget.auto_link_textView;

class AutoLinkMatch {
    private String text;
    private int start;
    private int end;
    private AutoLinkMode mode;

    AutoLinkMatch(int start, int end, String text, AutoLinkMode mode) {
        this.start = start;
        this.end = end;
        this.text = text;
        this.mode = mode;
    }

    AutoLinkMode getMode() {
        return mode;
    }

    int getEnd() {
        return end;
    }

    String getText() {
        return text;
    }

    int getStart() {
        return start;
    }
}

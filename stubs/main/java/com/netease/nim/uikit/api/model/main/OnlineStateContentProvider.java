// Stand-in for the NetEase NIM UIKit: the app's texts for an account's online state.
package com.netease.nim.uikit.api.model.main;

public interface OnlineStateContentProvider {
    /** Short text, e.g. for a chat's subtitle. */
    String getSimpleDisplay(String account);

    /** Longer text, e.g. for a contact row. */
    String getDetailDisplay(String account);
}

// Stand-in for the NetEase NIM UIKit: told when accounts' online state changes.
package com.netease.nim.uikit.api.model.main;

import java.util.Set;

public interface OnlineStateChangeObserver {
    void onlineStateChange(Set<String> accounts);
}

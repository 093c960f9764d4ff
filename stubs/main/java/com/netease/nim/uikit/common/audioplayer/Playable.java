// Stand-in for the NetEase NIM UIKit: something an audio control plays.
package com.netease.nim.uikit.common.audioplayer;

public interface Playable {
    /** Milliseconds. */
    long getDuration();
}

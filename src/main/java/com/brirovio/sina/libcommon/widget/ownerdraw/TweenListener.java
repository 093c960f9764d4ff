/*
 * Callbacks for a Tween's start, each progress value, and its end.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

public interface TweenListener {

    void onProgress(float percent);

    void onEnd(Tween tween);

    void onStart(Tween tween);
}

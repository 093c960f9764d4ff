package com.brirovio.sina.libcommon.widget.ownerdraw.gift;

import com.brirovio.sina.libcommon.widget.ownerdraw.Tween;
import com.brirovio.sina.libcommon.widget.ownerdraw.TweenListener;

/** A TweenListener that does nothing, for tweens whose progress nobody follows. */
public class TweenListenerAdapter implements TweenListener {
    @Override
    public void onProgress(float percent) {
    }

    @Override
    public void onEnd(Tween tween) {
    }

    @Override
    public void onStart(Tween tween) {
    }
}

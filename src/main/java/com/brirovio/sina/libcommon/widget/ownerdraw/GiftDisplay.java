package com.brirovio.sina.libcommon.widget.ownerdraw;

import android.content.Context;

import com.brirovio.sina.libcommon.crs.wuta.CrsGiftSendNotify;

/**
 * Contract for a component that displays gift-send notifications from CrsGiftSendNotify.
 */
public interface GiftDisplay {
    public void setGiftType(boolean large);

    public boolean showGift(Context context, CrsGiftSendNotify notify);

    public void setEnabled(boolean visible);

    public void release();

    public void setShowing(boolean show);

    /** Released: the queues are cleared and the players paused; false resumes them. */
    public void setReleased(boolean released);
}

package com.zalveren.library.commonlibrary.widget.lifecycle

import android.os.SystemClock
import android.view.View

/**
 * Forwards a click to [listener] only if at least [intervalMillis] have passed since the last
 * click it forwarded; clicks inside that window are dropped. The first click always goes through.
 *
 * [intervalMillis] can be changed at any time and applies from the next click on.
 */
class ThrottledClickListener(
    private val listener: View.OnClickListener,
    var intervalMillis: Long
) : View.OnClickListener {

    /** Uptime of the last forwarded click, or null before the first one. */
    private var lastAcceptedAt: Long? = null

    override fun onClick(v: View?) {
        // elapsedRealtime is monotonic, so changing the wall clock can't block or unblock clicks.
        val now = SystemClock.elapsedRealtime()
        val last = lastAcceptedAt
        if (last != null && now - last < intervalMillis) {
            return
        }
        lastAcceptedAt = now
        listener.onClick(v)
    }
}

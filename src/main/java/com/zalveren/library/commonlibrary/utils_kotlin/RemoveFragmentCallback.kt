/*
 * Handler callback that drops a FragmentManager's pending-dialog entry when showSingleFragment's
 * message arrives; returning true stops the Handler's own handling.
 */
package com.zalveren.library.commonlibrary.utils_kotlin

import android.os.Handler
import android.os.Message
import androidx.fragment.app.FragmentManager

 internal object RemoveFragmentCallback : Handler.Callback {
    override fun handleMessage(message: Message): Boolean {
        // 1 即 ID_REMOVE_FRAGMENT_MANAGER
        if (message.what == 1) {
            val fm = message.obj as FragmentManager
            pendingRequestManagerFragments.remove(fm)
        }
        return true
    }
}

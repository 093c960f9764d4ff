/*
 * Receives the outcome of the follow request. On success it posts a follow change for the user on
 * the default EventBus and hides the add icon. On failure it shows the icon again.
 */
package com.zalveren.ui_moment.detail

import android.widget.ImageView
import com.zalveren.library.commonlibrary.bean.event.FollowChangeEvent
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.ui_moment.R
import org.greenrobot.eventbus.EventBus

class FollowResultAction(private val userId: String,
                         private val listener: FollowClickListener): (Boolean) -> Unit {

	override fun invoke(success: Boolean) {
		if (success){
            // The event is tagged with the detail screen as its source so subscribers can tell
            // where the follow came from.
            EventBus.getDefault().post(FollowChangeEvent(userId, true, FollowChangeEvent.FollowTag.DetailActivity))
            listener.activity.findViewById<ImageView>(R.id.ic_list_add).setGone()
        }else {
            listener.activity.findViewById<ImageView>(R.id.ic_list_add).setVisible()
        }
	}
}

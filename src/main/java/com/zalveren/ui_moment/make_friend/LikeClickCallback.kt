/*
 * Function object: invoked with whether this person is already liked, it casts its view to
 * ImageView and passes playLikeAnimation an OpenChatAction for that person.
 */
package com.zalveren.ui_moment.make_friend

import android.view.View
import android.widget.ImageView

import com.zalveren.library.commonlibrary.utils_kotlin.extensions.playLikeAnimation
import com.zalveren.library.model.MakeFriendsListResult

class LikeClickCallback(private val view: View, private val infoBean: MakeFriendsListResult.InfoBean) : (Boolean) -> Unit {
    override fun invoke(haveLike: Boolean) {
        (view as ImageView).playLikeAnimation(OpenChatAction(infoBean, haveLike))
    }
}

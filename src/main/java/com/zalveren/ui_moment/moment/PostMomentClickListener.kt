package com.zalveren.ui_moment.moment

import android.view.View
import com.luck.picture.lib.config.PictureMimeType

/**
 * The feed's post button opens the gallery for images or a video; the chosen media go on to the
 * compose page (MomentFragment.onActivityResult).
 */
class PostMomentClickListener(private val fragment: MomentFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.skipToSelectPhoto(PictureMimeType.ofAll())
    }
}

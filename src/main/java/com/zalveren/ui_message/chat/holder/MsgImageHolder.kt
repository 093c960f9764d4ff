/*
 * Binds an image message. It uses the local path when present and otherwise the remote url. It
 * then sizes the ImageView through a ConstraintSet so its longer side is 160dp and the other side
 * follows the image's aspect ratio. Finally it loads the image with rounded corners and a
 * placeholder.
 */
package com.zalveren.ui_message.chat.holder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.uikit.common.util.sys.ScreenUtil
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithRound
import com.zalveren.ui_message.R

class MsgImageHolder(view: View) : BaseMsgHolder(view) {

    override val msgViewId: Int
        get() = R.id.iv_message

    override fun convertHolder(helper: BaseViewHolder, msg: IMMessage) {

        val imageAttachment = msg.attachment as ImageAttachment
        // The uri stays empty when neither path nor url is set.
        var uri: String = ""
        if (!TextUtils.isEmpty(imageAttachment.path)) {
            uri = imageAttachment.path
        } else if (!TextUtils.isEmpty(imageAttachment.url)) {
            uri = imageAttachment.url
        }
        val width = imageAttachment.width
        val height = imageAttachment.height
        ConstraintSet().let {
            it.clone(helper.itemView.findViewById<ImageView>(R.id.iv_message).parent as ConstraintLayout)
            val lenght = ScreenUtil.dip2px(160f)
            // For example, a 300x600 image fixes the height at 160dp, and the ratio "300:600"
            // makes the width 80dp. Square or wide images fix the width instead, so 600x300
            // becomes 160dp wide and 80dp tall.
            if (height > width) {
                it.constrainHeight(R.id.iv_message, lenght)
                it.constrainWidth(R.id.iv_message, 0)
                it.setDimensionRatio(R.id.iv_message,"$width:$height")
            } else {
                it.constrainWidth(R.id.iv_message, lenght)
                it.constrainHeight(R.id.iv_message, 0)
                it.setDimensionRatio(R.id.iv_message,"$width:$height")
            }
            it.applyTo(helper.itemView.findViewById<ImageView>(R.id.iv_message).parent as ConstraintLayout)
            // The same placeholder drawable is used both while loading and on error.
            helper.itemView.findViewById<ImageView>(R.id.iv_message).loadWithRound(uri,4){
                it.placeholder(R.drawable.ic_placeholder)
                it.error(R.drawable.ic_placeholder)
            }
        }


    }
}

/*
 * Shows an avatar upload prompt from the tips_head_img layout, and a click on either its close
 * icon or its upload image dismisses the popup. A click on the upload image first copies the
 * logged-in user's images into MomentsBean items, then routes through ARouter to the image manager
 * screen with them.
 */
package com.zalveren.library.commonlibrary.popwindow

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.zalveren.library.commonlibrary.R
import com.zalveren.library.commonlibrary.utils_kotlin.loginEntity
import com.zalveren.library.model.OtherUserInfoEntity
import common.net.app.codec.AvatarUrlUtils
import razerdp.basepopup.BasePopupWindow

/**
 * Description :头像上传提示
 */
class ImageUploadTipsPopup(context: Context) : BasePopupWindow(context), View.OnClickListener {
    init {
        setContentView(createContentView())
    }

    private fun createContentView(): View {
        val view = createPopupById(R.layout.tips_head_img)

        view.findViewById<ImageView>(R.id.close_icon).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.imgUpload).setOnClickListener(this)
        return view
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id != null && id == R.id.imgUpload) {
            // Each image becomes one item: its p_id becomes the c_id, and its URL is built from
            // user_id and fileseed. An empty image list still navigates, with an empty list.
            val list = arrayListOf<OtherUserInfoEntity.InfoBean.MomentsBean>()
            loginEntity.info.imgs.forEach{
                lItemBean ->
                val infoBean = OtherUserInfoEntity.InfoBean.MomentsBean()
                infoBean.setC_id(lItemBean.p_id)
                val img128 = AvatarUrlUtils.buildAvatarUrl(lItemBean.user_id, lItemBean.fileseed)
                infoBean.setUrl(img128)
                list.add(infoBean)
            }
            val bundle = Bundle()
            bundle.putSerializable("imageList", list)
            ARouter.getInstance().build("/mine/ImageManagerActivity").withBundle("image",bundle).navigation()
        }
        dismiss()
    }
}

/*
 * Clicking the share button shows a ShareBottomPopWindow. When the user picks a platform, the
 * selected position is passed to shareMoment with the moment author's user id, the moment's c_id,
 * the author's fileseed and a ShareListener that reacts to the outcome. The listener's
 * shareRequest callback raises the moment's s_count, writes it into the tv_share TextView and asks
 * the presenter to record the share; on failure it shows the exception's error message. The panel
 * is dismissed after every selection, whether or not a share was started.
 */
package com.zalveren.ui_moment.detail

import android.view.View
import android.widget.TextView
import com.shareutil.share.ShareListener
import com.zalveren.library.commonlibrary.popwindow.ShareBottomPopWindow
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.getErrorMessage
import com.zalveren.library.commonlibrary.utils_kotlin.shareMoment
import com.zalveren.ui_moment.R

/**
 * Opens the share panel and shares the moment on the chosen platform.
 */
class ShareButtonClickListener(private val detailActivity: DetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        ShareBottomPopWindow()
            .setOnShareListener(object : ShareBottomPopWindow.OnShareListener {
                override fun onShareSelected(
                    shareBottomPopWindow: ShareBottomPopWindow,
                    position: Int
                ) {
                    // detailModel is read when a platform is selected, not when the button is
                    // clicked; if it is still null, no share starts but the panel still closes.
                    val model = detailActivity.detailModel
                    if (model != null) {
                        shareMoment(detailActivity, position,
                                                             model.user.user_id,
                                                             model.moment.c_id,
                                                             model.user.fileseed,
                                                             object : ShareListener() {
                                                                 override fun shareFailure(exception: Exception?) {
                                                                     // The safe calls let a null exception pass through
                                                                     // without printing, and the toast then gets a null
                                                                     // message.
                                                                     exception?.printStackTrace()
                                                                     ToastUtils.show(exception?.getErrorMessage())
                                                                 }

                                                                 // Share succeeded: bump the counter and report it
                                                                 override fun shareRequest() {
                                                                     // The model's counter changes first so the TextView
                                                                     // and later reads agree; for example, s_count 4
                                                                     // becomes 5 and tv_share shows "5".
                                                                     model.moment.s_count++
                                                                     detailActivity.findViewById<TextView>(
                                                                         R.id.tv_share
                                                                     )
                                                                         .text = model.moment.s_count.toString()
                                                                     detailActivity.mPresenter.shareCount(
                                                                         model.moment.c_id)
                                                                 }

                                                                 override fun shareSuccess() {
                                                                     ToastUtils.show("")
                                                                 }

                                                                 override fun shareCancel() {
                                                                     ToastUtils.show("")
                                                                 }

                                                             })
                    }
                    // dismissAllowingStateLoss lets the panel close even after the activity's
                    // state has been saved.
                    shareBottomPopWindow.dismissAllowingStateLoss()
                }
            }).show(detailActivity.supportFragmentManager, "ShareBottomPopWindow")
    }
}

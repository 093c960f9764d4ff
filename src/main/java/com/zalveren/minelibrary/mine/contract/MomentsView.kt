/*
 * View contract for moments: callbacks after a moment is deleted or updated at a list position, a
 * numeric change result, and showing an image.
 */
package com.zalveren.minelibrary.mine.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.model.OtherUserInfoEntity

interface MomentsView : ProgressView {

    fun onDeleteSuccess(moment: OtherUserInfoEntity.InfoBean.MomentsBean)
    fun onUpdateSuccess(moment: OtherUserInfoEntity.InfoBean.MomentsBean, mainPosition: Int)
    fun onChangeResult(result: Int)

    fun showMineImage()
}

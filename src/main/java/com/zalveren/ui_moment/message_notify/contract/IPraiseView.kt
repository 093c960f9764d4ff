/*
 * Callbacks that PraisePresenter drives: a page of likes with its size, a surPlus count and the
 * refresh flag, a failure that carries only the refresh flag, and the total like count.
 */
package com.zalveren.ui_moment.message_notify.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.model.PraiseListResult

interface IPraiseView : ProgressView {
    /**
     * @param thumbupList   成功接口下返回的thumbupList
     */
    fun getPraiseListSuccess(thumbupList:List<PraiseListResult.ThumbupListBean>,
                             size: Int,
                             surPlus: Int,
                             refresh: Boolean)

    fun getPraiseListFailed(refresh: Boolean)

    /**
     * PraisePresenter passes 0 here both when the response is unsuccessful and when the request
     * errors.
     */
    fun getPraiseNum(thumbup_nums: Int)
}

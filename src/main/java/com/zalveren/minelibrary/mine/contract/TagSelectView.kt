/*
 * View contract that receives tag item data to show, plus numeric response codes.
 */
package com.zalveren.minelibrary.mine.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.commonlibrary.bean.TagitemData

interface TagSelectView : ProgressView {

    fun showData(list: List<TagitemData>)

    fun onResponse(code: Int)
}

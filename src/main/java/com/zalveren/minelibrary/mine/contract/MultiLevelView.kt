/*
 * View contract that receives multi-level item data to show, plus numeric response codes.
 */
package com.zalveren.minelibrary.mine.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.commonlibrary.bean.MultiLevelItemData

interface MultiLevelView : ProgressView {

    fun showData(list: List<MultiLevelItemData>)

    fun onResponse(code: Int)
}

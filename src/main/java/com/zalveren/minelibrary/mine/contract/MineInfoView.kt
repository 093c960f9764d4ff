/*
 * View contract that receives a list of menu item data to show, plus numeric response codes.
 */
package com.zalveren.minelibrary.mine.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.commonlibrary.bean.MultiMenuItemData

interface MineInfoView : ProgressView {

    fun showMineInfo(list: List<MultiMenuItemData>)

    fun onResponse(code: Int)
}

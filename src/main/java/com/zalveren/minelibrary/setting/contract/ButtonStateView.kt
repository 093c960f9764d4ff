/*
 * Adds a button-state refresh call on top of the inherited ProgressView contract.
 */
package com.zalveren.minelibrary.setting.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView

interface ButtonStateView : ProgressView {
    fun changeBtnState()
}

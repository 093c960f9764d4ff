/*
 * View contract adding a single resetView callback to what ProgressView provides.
 */
package com.zalveren.minelibrary.mine.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView

interface MineActionView : ProgressView {

    fun resetView()
}

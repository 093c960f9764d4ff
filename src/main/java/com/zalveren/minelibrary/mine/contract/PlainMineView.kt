/*
 * Declares no members of its own and inherits everything from ProgressView.
 */
package com.zalveren.minelibrary.mine.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView

interface PlainMineView : ProgressView {


}

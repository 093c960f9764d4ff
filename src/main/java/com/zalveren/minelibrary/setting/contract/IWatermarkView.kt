package com.zalveren.minelibrary.setting.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView

/**
 * The watermark screen: nothing beyond the progress dialog.
 */
interface IWatermarkView : ProgressView

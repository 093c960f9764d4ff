package com.zalveren.minelibrary.setting.contract

import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter

/**
 * The watermark screen shows only its layout; its presenter has no calls of its own.
 */
class WatermarkPresenter(mview: IWatermarkView) : MvpBasePresenter<IWatermarkView>(mview), IWatermarkPresenter

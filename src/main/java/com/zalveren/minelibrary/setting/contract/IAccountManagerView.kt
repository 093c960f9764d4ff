package com.zalveren.minelibrary.setting.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView

/**
 * The account screen: its rows come from the stored login, so the view needs nothing beyond the
 * progress dialog.
 */
interface IAccountManagerView : ProgressView

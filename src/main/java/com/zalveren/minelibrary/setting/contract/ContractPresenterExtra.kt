/*
 * Empty contract whose only members come from ProgressView.
 */
package com.zalveren.minelibrary.setting.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView

interface ContractPresenterExtra : ProgressView

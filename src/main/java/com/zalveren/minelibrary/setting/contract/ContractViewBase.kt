/*
 * View marker type that only inherits the ProgressView contract.
 */
package com.zalveren.minelibrary.setting.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView

interface ContractViewBase : ProgressView

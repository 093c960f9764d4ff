/*
 * Marker view contract that adds nothing beyond the inherited ProgressView members.
 */
package com.zalveren.minelibrary.setting.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView

interface ContractPresenterBase : ProgressView

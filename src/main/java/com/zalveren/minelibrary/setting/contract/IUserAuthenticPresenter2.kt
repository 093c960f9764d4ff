/*
 * Declares no members of its own, only those inherited from ProgressView.
 */
package com.zalveren.minelibrary.setting.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView

interface IUserAuthenticPresenter2 : ProgressView {
}

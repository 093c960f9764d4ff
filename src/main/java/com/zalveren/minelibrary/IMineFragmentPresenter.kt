/*
 * Presenter contract whose one call, getMineInfo, starts loading account data.
 */
package com.zalveren.minelibrary

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter

interface IMineFragmentPresenter:BasePresenter {
    fun getMineInfo()
}

/*
 * View contract made of the ProgressView dialog methods plus onResponse, which receives one
 * integer result code.
 */
package com.zalveren.minelibrary.view

import com.zalveren.library.commonlibrary.base.presenter.ProgressView

interface IChooseRelieveView: ProgressView {
    fun onResponse(code: Int)
}

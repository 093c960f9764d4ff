/*
 * Declares submitFeedBack; FeedbackPresenter treats an empty img as no attachment.
 */
package com.zalveren.minelibrary.mine.contract

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter

interface IFeedbackPresenter : BasePresenter {

    fun submitFeedBack(content: String, img: String)
}

/*
 * View contract for privacy settings that displays a PrivacyInfoResult and receives an Int code
 * when an update fails.
 */
package com.zalveren.minelibrary.setting.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.model.PrivacyInfoResult

interface PrivacyView: ProgressView {

    fun showPrivacy(privacyInfoResult: PrivacyInfoResult)

    fun updatePrivacyFail(code: Int)

}

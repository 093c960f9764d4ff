/*
 * updateUserInfo takes the nested ExtBean of LoginResultEntity's InfoBean, not the whole entity.
 */
package com.zalveren.minelibrary.mine.contract

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.model.LoginResultEntity

interface IPerfectConditionsPresenter : BasePresenter {

    fun updateUserInfo(extbean: LoginResultEntity.InfoBean.ExtBean)

}

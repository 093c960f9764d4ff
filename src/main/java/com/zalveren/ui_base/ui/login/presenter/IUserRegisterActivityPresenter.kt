package com.zalveren.ui_base.ui.login.presenter

import com.baidu.location.BDLocation

interface IUserRegisterActivityPresenter {
    fun getVerifByPhone(phone: String)

    fun addUserInfo(userPhone: String, infoMap: HashMap<String, Any>, location: BDLocation)

    fun toRegister(phone: String, verifCode: String, location: BDLocation, loginType: String)
}

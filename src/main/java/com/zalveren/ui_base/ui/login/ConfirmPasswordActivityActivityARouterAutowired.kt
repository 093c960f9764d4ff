/*
 * ARouter calls inject with the activity to copy its "userPhone" and "loginType" intent extras
 * into the matching @Autowired fields.
 */
package com.zalveren.ui_base.ui.login

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

open class ConfirmPasswordActivityActivityARouterAutowired : ISyringe  {

    private var serializationService:SerializationService?=null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        // The cast is unchecked; any other target throws ClassCastException.
        val t: ConfirmPasswordActivityActivity = target as ConfirmPasswordActivityActivity
        t.userPhone = t.intent.getStringExtra("userPhone")
        t.loginType = t.intent.getStringExtra("loginType")
    }



}

/*
 * Fills UserRegisterActivityActivity's userPhone and loginType fields from the same-named intent
 * string extras when ARouter injection runs on it.
 */
package com.zalveren.ui_base.ui.login

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Generated code. Do not modify!
class `UserRegisterActivityActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    public override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if a different kind of object is passed.
        val activity = target as UserRegisterActivityActivity
        activity.userPhone = activity.intent.getStringExtra("userPhone")
        activity.loginType = activity.intent.getStringExtra("loginType")
    }
}

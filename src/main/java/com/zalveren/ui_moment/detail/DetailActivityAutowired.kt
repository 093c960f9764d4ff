/*
 * Injects DetailActivity's momentId from the intent's string extra named momentId, so inject must
 * run before momentId is read; it also looks up a SerializationService from ARouter.
 */
package com.zalveren.ui_moment.detail

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills the autowired fields of [DetailActivity] from its intent extras.
 */
class `DetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The unchecked cast throws ClassCastException for any other target.
        val substitute = target as DetailActivity
        substitute.momentId = substitute.intent.getStringExtra("momentId")
    }
}

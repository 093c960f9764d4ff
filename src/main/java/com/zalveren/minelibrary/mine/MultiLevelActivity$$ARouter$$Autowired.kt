/*
 * Copies the "type" and "updateType" extras from MultiLevelActivity's launch intent into its
 * fields, using an empty string when an extra is absent.
 */
package com.zalveren.minelibrary.mine

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MultiLevelActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        // A null target fails at the next line's !!, and a target of another type fails here.
        val substitute = target as MultiLevelActivity?

        substitute!!.type = substitute.intent.getStringExtra("type") ?: ""
        substitute.updateType = substitute.intent.getStringExtra("updateType") ?: ""
    }
}

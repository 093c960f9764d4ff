package com.zalveren.ui_message.chat

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `TeamChatActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be a TeamChatActivity, or this cast throws.
        val t = target as TeamChatActivity
        // This replaces the "" default with the "account" extra when one is present. The session type keeps its
        // default of 1 when no extra is present.
        t.mChatAccount = t.intent.getStringExtra("account") ?: t.mChatAccount
        t.sessionType = t.intent.getIntExtra("sessionType", t.sessionType)
    }

}

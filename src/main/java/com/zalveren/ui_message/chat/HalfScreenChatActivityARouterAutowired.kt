/*
 * Copies route extras from the target activity's intent into its @Autowired fields. A missing
 * account, boolean or int extra keeps the field's current value, while a missing nickName sets
 * mNickName to null. The target must be a HalfScreenChatActivity, or the cast throws.
 */
package com.zalveren.ui_message.chat

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `HalfScreenChatActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as HalfScreenChatActivity
        substitute.mChatAccount = substitute.intent.getStringExtra("account") ?: substitute.mChatAccount
        substitute.mNickName = substitute.intent.getStringExtra("nickName")
        substitute.mSendLike = substitute.intent.getBooleanExtra("sendLike", substitute.mSendLike)
        substitute.sessionType = substitute.intent.getIntExtra("sessionType", substitute.sessionType)
    }
}

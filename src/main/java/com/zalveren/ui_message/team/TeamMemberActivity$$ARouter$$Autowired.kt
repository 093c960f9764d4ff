/*
 * Fills TeamMemberActivity's mTeamId from the launching intent's "teamId" string extra whenever
 * ARouter injection runs, after first fetching the serialization service.
 */
package com.zalveren.ui_message.team

import com.alibaba.android.arouter.b.ARouter
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

class `TeamMemberActivity$$ARouter$$Autowired` : ISyringe{
private var serializationService:SerializationService? = null
    override fun inject(obj: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any object other than that activity makes this cast throw; a missing extra leaves
        // mTeamId null.
        val target = obj  as com.zalveren.ui_message.team.TeamMemberActivity
        target.mTeamId = target.intent.getStringExtra("teamId")

    }
}

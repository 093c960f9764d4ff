/*
 * Copies the intent extras "followType" and "list" onto a LikeActivity when route injection runs.
 * followType keeps its current value if its extra is absent, while mFriendAccounts is always
 * replaced by the serialized list.
 */
package com.zalveren.ui_message.sub_msg

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.zalveren.ui_message.model.RecentContactProxy

class `LikeActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService : SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val targetActivity = target as LikeActivity
        targetActivity.followType = targetActivity.intent.getIntExtra(
            "followType",
            targetActivity.followType
        )
        targetActivity.mFriendAccounts =
            targetActivity.intent.getSerializableExtra("list") as ArrayList<RecentContactProxy>
    }
}

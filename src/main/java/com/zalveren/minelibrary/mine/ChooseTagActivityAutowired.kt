/*
 * Copies the "type" intent extra into ChooseTagActivity.type when ARouter's inject runs on that
 * activity, which ChooseTagActivity.onCreate triggers before super.onCreate.
 */
package com.zalveren.minelibrary.mine

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ChooseTagActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as ChooseTagActivity
    substitute.type = substitute.intent.getStringExtra("type")
  }
}

/*
 * Screen at route /app/PayActivity that builds a payment page address from the user id, token,
 * device id, product, channel and hall_id. It opens that page in the shared web view screen and
 * then closes itself. All of this happens in initViews, so the screen never shows content of its
 * own. It has no presenter, and its listener and data hooks are empty.
 */
package com.zalveren.minelibrary

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.commonlibrary.utils_kotlin.getProductId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserToken2
import com.zalveren.library.commonlibrary.utils_kotlin.getChannelId
import com.zalveren.library.commonlibrary.utils_kotlin.getDeviceId
import com.zalveren.library.commonlibrary.utils_kotlin.map.toUrl
import com.zalveren.library.commonlibrary.Constants
import kotlin.jvm.JvmField

@Route(path = "/app/PayActivity")
class PayActivity : MineBaseActivity<BasePresenter>(), ProgressView {
    /**
     * ARouter.inject fills this from the route extras; it stays empty when the caller passes no
     * hall_id.
     */
    @Autowired
    @JvmField
    var hall_id: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_pay
    }

    override fun initViews() {

        val map: HashMap<String, String> = hashMapOf()
        map.put("user_id", com.zalveren.library.commonlibrary.utils_kotlin.getUserId())
        map.put("token", getUserToken2())
        map.put("mac", com.zalveren.library.commonlibrary.utils_kotlin.getDeviceId())
        map.put("pid", getProductId().toString())
        map.put("qid", getChannelId().toString())
        map.put("sqid", Constants.channel2)
        // An empty hall_id is sent as "0", so the page always gets the parameter.
        map.put("hall_id", if (hall_id.isNullOrEmpty()) "0" else hall_id)
        val target = map.toUrl("https://live.example/pay/index.html?").toString()


        ARouter.getInstance().build("/base/WebViewActivity")
                .withString("url",target)
                .withString("title", "充值").navigation()
        // Finishing right after navigating takes this screen off the back stack, so going back
        // from the web page does not return here.
        finish()
    }

    override fun initListeners() {
    }

    override fun initData() {
    }

    override fun initPresenter(): Nothing? {
        return null
    }

    override fun initTitle2(): String {
        return "充值"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so hall_id already holds the route value when the
        // base setup runs.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }
}

/*
 * Registers a routed screen titled "水印" that shows the watermark layout and builds a
 * WatermarkPresenter around itself.
 */
package com.zalveren.minelibrary.setting

import com.alibaba.android.arouter.facade.annotation.Route
import com.zalveren.minelibrary.MineBaseActivity
import com.zalveren.minelibrary.R
import com.zalveren.minelibrary.setting.contract.IWatermarkView
import com.zalveren.minelibrary.setting.contract.WatermarkPresenter

@Route(path = "/mine/WatermarkActivity")
class WatermarkActivity : MineBaseActivity<WatermarkPresenter>(),IWatermarkView{
    override fun initLayoutId(): Int {
        return R.layout.layout_activity_watermarkactivity
    }

    override fun initPresenter(): WatermarkPresenter {
        return WatermarkPresenter(this)
    }

    /**
     * The listener, data and view hooks are left empty, so nothing in the layout gets handlers or
     * data from this class.
     */
    override fun initListener() {
    }

    override fun initData() {
    }

    override fun initView() {
    }

    override fun initTitle(): String {
        return "水印"
    }
}

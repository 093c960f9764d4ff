/*
 * Reads the tab list from a JSON file in the app's assets on a new background thread, drops its
 * second entry and passes the rest to the view; any failure shows a toast instead.
 */
package com.telnovia.live.contract

import android.content.Context
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.JsonUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.telnovia.live.entity.LiveTabEntity
import java.io.BufferedReader
import java.io.InputStreamReader

class LivePresenter(mLiveView: LiveContract.LiveView) :
    MvpBasePresenter<LiveContract.LiveView>(mLiveView), LiveContract.Presenter {


    override fun getTabInfo(context: Context) {
        object : Thread() {
            override fun run() {
                super.run()
                try {
                    val `is` = context.assets.open("live_tab_entity.json")
                    val isr = InputStreamReader(`is`)
                    val br = BufferedReader(isr)
                    var line: String?
                    val buf = StringBuffer()
                    // Lines are appended without separators, so the JSON is parsed as one joined
                    // string.
                    do {
                        line = br.readLine()
                        if (line != null) {
                            buf.append(line)
                        } else
                            break
                    } while (true)
                    `is`.close()
                    isr.close()
                    br.close()
                    val tabEntityList = JsonUtils.fromJsonArray(buf.toString(), LiveTabEntity::class.java)
                    // With fewer than two entries removeAt throws, and the catch below shows the
                    // failure toast instead of calling the view.
                    tabEntityList.removeAt(1)

                    // The safe call means nothing is shown if view is null once parsing ends.
                    view?.showTabInfo(tabEntityList)
                } catch (e: Exception) {
                    ToastUtils.show("tab解析失败")
                    e.printStackTrace()
                }

            }
        }.start()
    }
}

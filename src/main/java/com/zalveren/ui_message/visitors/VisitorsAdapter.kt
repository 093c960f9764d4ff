/*
 * Binds each recent-visitor record to one list row: a circular avatar, the nickname, an icon that
 * depends on whether the visitor is already liked, an intro line and a city-and-time line. The
 * avatar and the icon are registered as child click targets, so the host screen handles their
 * taps.
 */
package com.zalveren.ui_message.visitors

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.utils.TimeUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setTextDecode
import com.zalveren.library.model.RecentVisitorResult
import com.zalveren.ui_message.R

class VisitorsAdapter(layoutResId: Int, data: List<RecentVisitorResult.DataBean.VisitorBean>) :
    BaseQuickAdapter<RecentVisitorResult.DataBean.VisitorBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: RecentVisitorResult.DataBean.VisitorBean) {
        helper.itemView.apply {

            // A null fileseed is passed on as an empty string.
            findViewById<ImageView>(R.id.iv_user_icon_make_visitor).loadWithCircle(item.visitor_id, item.fileseed ?: "")

            findViewById<TextView>(R.id.tv_user_name_visitor).text = item.nick_nm

            // isMyLike is set by VisitorsPresenter before the list reaches the view. Both branches
            // set the image so that a recycled row never keeps the other state's icon.
            if (item.isMyLike) {
                findViewById<ImageView>(R.id.iv_interact_type).setImageResource(R.drawable.ic_send_message)
            } else {
                findViewById<ImageView>(R.id.iv_interact_type).setImageResource(R.drawable.ic_dt_x)
            }

            // An intro that is empty or only whitespace is replaced by a fixed text.
            if (item.user_intro.isBlank()) {
                findViewById<TextView>(R.id.tv_last_message).text = "我很喜欢你"
            } else {
                findViewById<TextView>(R.id.tv_last_message).setTextDecode(item.user_intro)
            }

            // For example, city "X" gives "X | " followed by the formatted dt, while a blank city
            // leaves only the time.
            findViewById<TextView>(R.id.tv_state_make_friend).text =
                if (item.user_city.isNotBlank()) {
                    "${item.user_city} | ${TimeUtils.formatTime(item.dt)}"
                } else {
                    TimeUtils.formatTime(item.dt)
                }

            helper.addOnClickListener(R.id.iv_user_icon_make_visitor)
            helper.addOnClickListener(R.id.iv_interact_type)
            helper.addOnClickListener(R.id.iv_user_icon_make_visitor)

        }
    }


}

/*
 * Binds each notification entry to one list row, showing the sender's avatar and nickname, the
 * entry's text, its time and a frame from its media URL. The text shown is chosen inside the
 * describeAuditStatus callback from item.status. Only the avatar is registered as a child click
 * target, so taps on it reach the adapter's child-click listener.
 */
package com.zalveren.ui_moment.message_notify.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadQiNiuVideoFrame
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setTextDecode
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setTextTimeSeconds
import com.zalveren.library.model.NotifyMeResult
import com.zalveren.ui_moment.R
import com.zalveren.ui_moment.report.ReportNavigator.describeAuditStatus
import de.hdodenhof.circleimageview.CircleImageView

/**
 * 通知adapter
 */
class NotifyMeAdapter(layoutResId: Int, data: List<NotifyMeResult.AtListBean>) :
    BaseQuickAdapter<NotifyMeResult.AtListBean, BaseViewHolder>(layoutResId, data) {
	
	
	override fun convert(helper: BaseViewHolder, item: NotifyMeResult.AtListBean) {
		
		helper.itemView.findViewById<CircleImageView>(R.id.userHeadImg).loadWithCircle(item.transmit_uid.toString(), item.fileseed.toString())
		helper.itemView.findViewById<TextView>(R.id.userNickName).setTextDecode(item.nick_nm)
		// Both branches write contentText, so a recycled row never keeps text from its earlier
		// entry. When passed is false, the supplied message replaces the entry's content.
		describeAuditStatus(item.status) { passed, message ->
			if (passed) {
				helper.itemView.findViewById<TextView>(R.id.contentText).setTextDecode(item.content)
			} else {
				helper.itemView.findViewById<TextView>(R.id.contentText).text = message
				
			}
		}
		helper.itemView.findViewById<TextView>(R.id.timeText).setTextTimeSeconds(item.transmit_tstamp, true)
		helper.itemView.findViewById<ImageView>(R.id.contentImg).loadQiNiuVideoFrame(item.url)
		helper.addOnClickListener(R.id.userHeadImg)
	}
}

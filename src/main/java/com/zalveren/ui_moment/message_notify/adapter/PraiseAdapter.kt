/*
 * Binds each like entry to a row showing who liked it, when, their avatar and a frame from the
 * liked item's media URL. The label and the praise icon depend on the passed flag that
 * describeAuditStatus gives for item.status. The avatar is the only view wired for child clicks.
 * The list parameter is nullable and goes straight to BaseQuickAdapter.
 */
package com.zalveren.ui_moment.message_notify.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadQiNiuVideoFrame
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setTextDecode
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setTextTimeSeconds
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.library.model.PraiseListResult
import com.zalveren.ui_moment.R
import com.zalveren.ui_moment.report.ReportNavigator.describeAuditStatus
import de.hdodenhof.circleimageview.CircleImageView

/**
 * 赞adapter
 */
class PraiseAdapter(layoutResId: Int, list: List<PraiseListResult.ThumbupListBean>?) :
    BaseQuickAdapter<PraiseListResult.ThumbupListBean, BaseViewHolder>(layoutResId, list) {
	
	
	override fun convert(helper: BaseViewHolder, item: PraiseListResult.ThumbupListBean) {
		
		helper.itemView.findViewById<TextView>(R.id.userNickName).setTextDecode(item.nick_nm)
		helper.itemView.findViewById<TextView>(R.id.timeText).setTextTimeSeconds(item.thumbup_tstamp, true)
		helper.itemView.findViewById<CircleImageView>(R.id.userHeadImg).loadWithCircle(item.user_id.toString(), item.fileseed.toString())
		helper.itemView.findViewById<ImageView>(R.id.contentImg).loadQiNiuVideoFrame(item.url)
		// Each branch sets both tv_at_me and iv_praise, so a recycled row cannot keep the icon
		// visibility from its previous entry. When passed is false, the icon is hidden and the
		// message replaces the fixed label.
		describeAuditStatus(item.status) { passed, message ->
			if (passed) {
				helper.itemView.findViewById<TextView>(R.id.tv_at_me).text = "赞了你"
				helper.itemView.findViewById<ImageView>(R.id.iv_praise).setVisible()
			} else {
				helper.itemView.findViewById<ImageView>(R.id.iv_praise).setGone()
				helper.itemView.findViewById<TextView>(R.id.tv_at_me).text = message
			}
		}
		
		helper.addOnClickListener(R.id.userHeadImg)
	}
}

/*
 * Binds one user profile to a list row: nickname, gender icon, an interaction icon or a live
 * badge, VIP name colour and badge, the last message or a fixed placeholder, a location and
 * distance label, age and a circular avatar. convert is called once per visible row. It sets both
 * states of every toggled view, so a recycled row never keeps the look of the item it showed
 * before. Clicks on four child views are then handed to the adapter's item-child click listener,
 * which tells them apart by view id.
 */
package com.zalveren.library.commonlibrary.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.R
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.asClickSafe
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setTextColorRes
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setTextDecode
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import app.user.UserProfile as ImplMakeFriend
import com.zalveren.library.model.MakeFriendsListResult

class MakeFriendAdapter(layoutResId: Int, data: List<ImplMakeFriend>) : BaseQuickAdapter<ImplMakeFriend, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ImplMakeFriend) {
        helper.itemView.run {
            findViewById<TextView>(R.id.tv_user_name_make_friend).setTextDecode(item.nickName)
            // Only gender 1 gets the male icon; any other value, including 0, gets the female
            // icon.
            if (item.gender == 1) {
                findViewById<ImageView>(R.id.iv_sex_make_friend).setImageResource(R.drawable.gender_male)
            } else {
                findViewById<ImageView>(R.id.iv_sex_make_friend).setImageResource(R.drawable.gender_female)
            }
            // Items of the InfoBean subtype never show the live badge, whatever their liveState.
            if (item is MakeFriendsListResult.InfoBean) {
                findViewById<ImageView>(R.id.liveImage).setGone()
                findViewById<ImageView>(R.id.iv_interact_type).setVisible()
                // isMyLike picks the send-message icon; otherwise the other interaction icon is
                // shown.
                if (item.isMyLike) {
                    findViewById<ImageView>(R.id.iv_interact_type).setImageResource(R.drawable.ic_send_message)
                } else {
                    findViewById<ImageView>(R.id.iv_interact_type).setImageResource(R.drawable.ic_dt_x)
                }
            } else {
                // A liveState of 1 swaps the interaction icon for the live badge, so a live user
                // offers only the live entry point.
                if (item.liveState == 1) {
                    findViewById<ImageView>(R.id.liveImage).setVisible()
                    findViewById<ImageView>(R.id.iv_interact_type).setGone()
                } else {
                    findViewById<ImageView>(R.id.liveImage).setGone()
                    findViewById<ImageView>(R.id.iv_interact_type).setVisible()
                    if (item.isMyLike) {
                        findViewById<ImageView>(R.id.iv_interact_type).setImageResource(R.drawable.ic_send_message)
                    } else {
                        findViewById<ImageView>(R.id.iv_interact_type).setImageResource(R.drawable.ic_dt_x)
                    }
                }
            }
            // isVip equal to 1 turns the name purple and shows the VIP badge; every other value
            // resets both.
            if (item.isVip == 1) {
                findViewById<TextView>(R.id.tv_user_name_make_friend)
                    .setTextColorRes(R.color.color_604FFF)
                findViewById<ImageView>(R.id.ic_vip).setVisible()
            } else {
                findViewById<TextView>(R.id.tv_user_name_make_friend)
                    .setTextColorRes(R.color.color_FF131623)
                findViewById<ImageView>(R.id.ic_vip).setGone()
            }
            // A null or empty info falls back to a fixed prompt text.
            if (item.info.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_last_message).text = "想要聊天"
            } else {
                findViewById<TextView>(R.id.tv_last_message).setTextDecode(item.info)
            }
            // The label is the city, or empty when city is null, followed by the distance. For
            // example, 2500 gives "2km" because integer division truncates, exactly 1000 gives
            // "1000m", and 0 or less adds nothing. A mocked location replaces the whole label with
            // a fixed joke text.
            val distance = if (item.isMockLocation) "可能在火星?" else {
                var location = item.city ?: ""
                if (item.distance > 0) {
                    location += if (item.distance > 1000) {
                        (item.distance.toInt() / 1000).toString() + "km"
                    } else {
                        item.distance.toInt().toString() + "m"
                    }
                }
                location
            }
            findViewById<TextView>(R.id.tv_user_type).setGone()
            findViewById<ImageView>(R.id.iv_interact_type).isEnabled = true
            findViewById<TextView>(R.id.tv_state_make_friend).setTextDecode(distance)
            findViewById<TextView>(R.id.tv_age_make_friend).text = item.age.toString()

            findViewById<ImageView>(R.id.iv_user_icon_make_friend).loadWithCircle(item.avatar)
            // These ids reach the item-child click listener with the row position.
            helper.addOnClickListener(R.id.iv_interact_type)
            helper.addOnClickListener(R.id.iv_user_icon_make_friend)
            helper.addOnClickListener(R.id.makeFriendLayout)
            helper.addOnClickListener(R.id.liveImage)
            findViewById<ImageView>(R.id.iv_interact_type).asClickSafe()
            findViewById<ImageView>(R.id.iv_user_icon_make_friend).asClickSafe()
            findViewById<ConstraintLayout>(R.id.makeFriendLayout).asClickSafe()
            findViewById<ImageView>(R.id.liveImage).asClickSafe()
        }
    }
}

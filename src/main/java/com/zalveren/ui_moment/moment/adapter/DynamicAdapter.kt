/*
 * Binds MomentBean items into a RecyclerView feed, picking one of six row layouts by item type:
 * text, image grid or video, each in a plain form and in an r_ form that adds an r_content block
 * and a chain of f_content entries. convert fills the type-specific part first, then the shared
 * user header, location, time and counters. Image rows host a nested MediaDynamicAdapter that is
 * created once per holder and refilled when the holder is reused. Taps on its cells pass through
 * registerListener to whichever OnMediaClickListener was set with setOnMediaClickListener.
 * Nickname links open a profile screen through ARouter, and other child clicks are registered with
 * the base adapter.
 */
package com.zalveren.ui_moment.moment.adapter

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.zalveren.gsyvideoplayer.utils.PlaybackListener
import com.zalveren.library.commonlibrary.utils.DiskCache
import com.zalveren.library.commonlibrary.utils.TimeUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.*
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.widget.layoutmanager.FriendCircleLayoutManager
import com.zalveren.library.model.MomentBean
import com.zalveren.ui_moment.R
import kotlinx.android.synthetic.main.moment_item_moment_r_image_layout.view.*
import kotlinx.android.synthetic.main.moment_item_moment_r_video_layout.view.gsy_video

/**
 * Multi-type feed adapter. When isAutoShow is true, each row also gets a collapsible
 * autoShowLayout whose height depends on a cached list of moment ids.
 */
class DynamicAdapter(data: List<MomentBean>, val isAutoShow: Boolean = false) :
    BaseMultiItemQuickAdapter<MomentBean, BaseViewHolder>(data) {
    /**
     * Read only when an image cell is tapped, not at bind time, so it may be set before or after
     * the list is filled.
     */
    private var mOnMediaClickListener: OnMediaClickListener? = null

    /**
     * The base adapter inflates the layout registered for each item's type; 1/2/3 are plain text,
     * image and video rows and 11/12/13 are the matching r_ rows.
     */
    init {
        addItemType(1, R.layout.moment_item_moment_text_layout)
        addItemType(2, R.layout.moment_item_moment_image_layout)
        addItemType(3, R.layout.moment_item_moment_video_layout)
        addItemType(11, R.layout.moment_item_moment_r_text_layout)
        addItemType(12, R.layout.moment_item_moment_r_image_layout)
        addItemType(13, R.layout.moment_item_moment_r_video_layout)
    }

    /**
     * Every branch sets its own views on each call because holders are recycled; a view left unset
     * would still show the previous item's data.
     */
    override fun convert(helper: BaseViewHolder, item: MomentBean) {
        helper.itemView.tv_content.setEmptyHideView(true)
        when (helper.itemViewType) {
            1 -> {
                helper.itemView.tv_content.text = item.content
            }
            2 -> {
                helper.itemView.tv_content.text = item.content
                // A non-null layout manager marks a holder whose grid was already set up. On reuse
                // only setNewData is called, so the type argument given at creation stays as it
                // was first set.
                val mediaDynamicAdapter = if (helper.itemView.rv_media_dynamic.layoutManager == null) {
                    val mediaDynamicAdapter = MediaDynamicAdapter(
                        R.layout.moment_item_media_dynamic_layout,
                        item.medias,
                        item.type
                    )
                    helper.itemView.rv_media_dynamic.layoutManager =
                        FriendCircleLayoutManager(helper.itemView.context, mediaDynamicAdapter)
                    helper.itemView.rv_media_dynamic.adapter = mediaDynamicAdapter
                    mediaDynamicAdapter
                } else {
                    val mediaDynamicAdapter = helper.itemView.rv_media_dynamic.adapter as MediaDynamicAdapter
                    mediaDynamicAdapter.setNewData(item.medias)
                    helper.itemView.rv_media_dynamic.adapter = mediaDynamicAdapter
                    mediaDynamicAdapter
                }
                // A single image takes a narrower share of the row
                (helper.itemView.rv_media_dynamic.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                    if (item.medias.size == 1) {
                        // With matchConstraintPercentWidth, 0.6f makes the grid take 60% of its
                        // constrained width for one image and 100% otherwise; params that are not
                        // ConstraintLayout params leave the width untouched.
                        params.matchConstraintPercentWidth = 0.6f
                    } else {
                        params.matchConstraintPercentWidth = 1.0f
                    }
                }
                // Called on every bind so the reused inner adapter's click listener refers to the
                // current item rather than the one first bound.
                registerListener(mediaDynamicAdapter, item)
            }
            3 -> {
                helper.itemView.tv_content.text = item.content
                // Only the first media entry is played; any later entries are ignored in this row.
                item.medias.firstOrNull()?.let { bean ->
                    helper.itemView.gsy_video.visibility = View.VISIBLE
                    // A url starting with "http" gets the cover suffix appended; any other value,
                    // such as a local path, is used unchanged as the cover.
                    helper.itemView.gsy_video.loadCoverImage(
                        if (bean.url.startsWith("http")) bean.url + "?vframe/jpg/offset/1" else bean.url,
                        R.drawable.ic_placeholder
                    )
                    // The source is set up lazily with the moment text as title, and the title
                    // view is hidden right after.
                    helper.itemView.gsy_video.setUpLazy(bean.url, true, null, null, item.content)
                    helper.itemView.gsy_video.getTitleTextView().visibility = View.GONE
                    helper.itemView.gsy_video.getBackButton().visibility = View.GONE
                    // Fullscreen is started by hand here, so the button's behaviour lives in this
                    // listener.
                    helper.itemView.gsy_video.fullscreenButton.setOnClickListener {
                        helper.itemView.gsy_video.startWindowFullscreen(
                            helper.itemView.context,
                            false,
                            true
                        )
                    }
                    // Tag plus layout position identify which row owns this player, so both must
                    // be rewritten on every bind as holders move between positions.
                    helper.itemView.gsy_video.setPlayTag(TAG)
                    helper.itemView.gsy_video.setPlayPosition(helper.layoutPosition)
                    helper.itemView.gsy_video.setAutoFullWithSize(false)
                    helper.itemView.gsy_video.setReleaseWhenLossAudio(false)
                    helper.itemView.gsy_video.setShowFullAnimation(true)
                    // Touch gestures on the inline player are turned off, so it does not react to
                    // swipes inside the list.
                    helper.itemView.gsy_video.setIsTouchWiget(false)
                } ?: kotlin.run {
                    // With no media the player is hidden. It is shown again when media is bound.
                    helper.itemView.gsy_video.visibility = View.GONE
                }
            }
            11 -> {
                // The text is the moment content followed by each f_content entry after the first,
                // as "// @nick: content". Example: content "hi" and entries [A, B(nick "bo",
                // content "ok")] give "hi// @bo: ok".
                val sb = StringBuilder()
                sb.append(item.content)

                item.f_content?.drop(1)?.forEach { bean ->
                    sb.append("// ")
                    sb.append("@")
                    // An entry without a user still adds a segment, named "[已注销]".
                    sb.append(bean.user?.nick_nm ?: "[已注销]")
                    sb.append(": ")
                    sb.append(bean.content)
                }

                helper.itemView.tv_content.setTextAt(sb.toString())

                // When r_content is null, tv_r_content is not set here and keeps whatever text it
                // had before.
                item.r_content?.let { bean ->
                    val reTransferContent = StringBuilder()
                    reTransferContent.append("@")
                    reTransferContent.append(bean.user?.nick_nm ?: "已注销")
                    reTransferContent.append(": ")
                    reTransferContent.append(bean.content)

                    helper.itemView.tv_r_content.setTextAt(reTransferContent.toString())
                }

                // The tapped text has its leading " @" removed and is matched against every
                // f_content entry, the first one included. The first entry with that exact
                // nickname wins, and nothing happens when none matches.
                helper.itemView.tv_content.setAutoLinkOnClickListener { autoLinkMode, matchedText ->
                    val otherName = matchedText.removePrefix(" @")
                    item.f_content?.let { list ->
                        val trans = list.firstOrNull {
                            it.user?.nick_nm == otherName
                        }
                        trans?.let {
                            ARouter.getInstance()
                                .build("/mine/OtherUserInfoActivity")
                                .withString("otherUserId", it.user_id)
                                .navigation()
                        }
                    }
                }
                // Any link in the r_content text opens the r_content author's profile, whatever
                // text was matched.
                helper.itemView.tv_r_content.setAutoLinkOnClickListener { autoLinkMode, matchedText ->
                    val rContent = item.r_content ?: return@setAutoLinkOnClickListener
                    ARouter.getInstance()
                        .build("/mine/OtherUserInfoActivity")
                        .withString("otherUserId", rContent.user_id)
                        .navigation()
                }
                // Taps on the r_content block reach the base adapter's child click listener.
                helper.addOnClickListener(R.id.r_content)
            }
            12 -> {
                // Same text building as type 11, but the image grid shows the r_content media
                // rather than the item's own.
                val sb = StringBuilder()
                sb.append(item.content)

                item.f_content?.drop(1)?.forEach { bean ->
                    sb.append("// ")
                    sb.append("@")
                    sb.append(bean.user?.nick_nm ?: "[已注销]")
                    sb.append(": ")
                    sb.append(bean.content)
                }

                helper.itemView.tv_content.setTextAt(sb.toString())

                item.r_content?.let { bean ->
                    val reTransferContent = StringBuilder()
                    reTransferContent.append("@")
                    reTransferContent.append(bean.user?.nick_nm ?: "[已注销]")
                    reTransferContent.append(": ")
                    reTransferContent.append(bean.content)

                    helper.itemView.tv_r_content.setTextAt(reTransferContent.toString())

                    // Same create-or-reuse step as type 2, fed with bean.medias; unlike type 2,
                    // the grid width is not adjusted here.
                    val mediaDynamicAdapter =
                        if (helper.itemView.rv_media_dynamic.layoutManager == null) {
                            val mediaDynamicAdapter = MediaDynamicAdapter(
                                R.layout.moment_item_media_dynamic_layout,
                                bean.medias,
                                item.type
                            )
                            helper.itemView.rv_media_dynamic.layoutManager =
                                FriendCircleLayoutManager(helper.itemView.context, mediaDynamicAdapter)
                            helper.itemView.rv_media_dynamic.adapter = mediaDynamicAdapter
                            mediaDynamicAdapter
                        } else {
                            val mediaDynamicAdapter =
                                helper.itemView.rv_media_dynamic.adapter as MediaDynamicAdapter
                            mediaDynamicAdapter.setNewData(bean.medias)
                            helper.itemView.rv_media_dynamic.adapter = mediaDynamicAdapter
                            mediaDynamicAdapter
                        }
                    // For type 4 items, registerListener also builds the preview list from
                    // r_content media, matching what this grid shows.
                    registerListener(mediaDynamicAdapter, item)
                    // These link listeners are set only inside the r_content block, so they are
                    // registered only when r_content is non-null.
                    helper.itemView.tv_content.setAutoLinkOnClickListener { autoLinkMode, matchedText ->
                        val otherName = matchedText.removePrefix(" @")
                        item.f_content?.let { list ->
                            val trans = list.firstOrNull {
                                it.user?.nick_nm == otherName
                            }
                            trans?.let {
                                ARouter.getInstance()
                                    .build("/mine/OtherUserInfoActivity")
                                    .withString("otherUserId", it.user_id)
                                    .navigation()
                            }
                        }
                    }
                    helper.itemView.tv_r_content.setAutoLinkOnClickListener { autoLinkMode, matchedText ->
                        ARouter.getInstance()
                            .build("/mine/OtherUserInfoActivity")
                            .withString("otherUserId", item.r_content.user_id)
                            .navigation()
                    }
                }

                helper.addOnClickListener(R.id.r_content)
            }
            13 -> {
                // Same text building as types 11 and 12, with a video player for the first
                // r_content media.
                val sb = StringBuilder()
                sb.append(item.content)

                item.f_content?.drop(1)?.forEach { bean ->
                    sb.append("// ")
                    sb.append("@")
                    sb.append(bean.user?.nick_nm ?: "[已注销]")
                    sb.append(": ")
                    sb.append(bean.content)
                }

                helper.itemView.tv_content.setTextAt(sb.toString())

                item.r_content?.let { bean ->
                    val reTransferContent = StringBuilder()
                    reTransferContent.append("@")
                    reTransferContent.append(bean.user?.nick_nm ?: "[已注销]")
                    reTransferContent.append(": ")
                    reTransferContent.append(bean.content)

                    helper.itemView.tv_r_content.setTextAt(reTransferContent.toString())

                    bean.medias.firstOrNull()?.let { media ->
                        helper.itemView.gsy_video.visibility = View.VISIBLE
                        // Here the cover suffix is appended to every url, without the "http" check
                        // used in type 3.
                        helper.itemView.gsy_video.loadCoverImage(
                            media.url + "?vframe/jpg/offset/1",
                            R.drawable.ic_placeholder
                        )
                        helper.itemView.gsy_video.setUpLazy(media.url, true, null, null, item.content)
                        helper.itemView.gsy_video.getTitleTextView().visibility = View.GONE
                        helper.itemView.gsy_video.getBackButton().visibility = View.GONE
                        helper.itemView.gsy_video.fullscreenButton.setOnClickListener {
                            helper.itemView.gsy_video.startWindowFullscreen(
                                helper.itemView.context,
                                false,
                                true
                            )
                        }
                        // As in type 3, tag and position must be refreshed on each bind for the
                        // recycled player.
                        helper.itemView.gsy_video.setPlayTag(TAG)
                        helper.itemView.gsy_video.setPlayPosition(helper.layoutPosition)
                        helper.itemView.gsy_video.setAutoFullWithSize(false)
                        helper.itemView.gsy_video.setReleaseWhenLossAudio(false)
                        helper.itemView.gsy_video.setShowFullAnimation(true)
                        helper.itemView.gsy_video.setIsTouchWiget(false)

                    } ?: kotlin.run {
                        // Hides the player when r_content has no media; it is made visible again
                        // once media is bound.
                        helper.itemView.gsy_video.visibility = View.GONE
                    }
                    helper.itemView.tv_content.setAutoLinkOnClickListener { autoLinkMode, matchedText ->
                        val otherName = matchedText.removePrefix(" @")
                        item.f_content?.let { list ->
                            val trans = list.firstOrNull {
                                it.user?.nick_nm == otherName
                            }
                            trans?.let {
                                ARouter.getInstance()
                                    .build("/mine/OtherUserInfoActivity")
                                    .withString("otherUserId", it.user_id)
                                    .navigation()
                            }
                        }
                    }
                    helper.itemView.tv_r_content.setAutoLinkOnClickListener { autoLinkMode, matchedText ->
                        ARouter.getInstance()
                            .build("/mine/OtherUserInfoActivity")
                            .withString("otherUserId", item.r_content.user_id)
                            .navigation()
                    }
                }
                helper.addOnClickListener(R.id.r_content)
            }

        }

        // The three child views are registered only in auto-show mode, so clicks on them are
        // reported only then.
        if (isAutoShow) {
            helper.addOnClickListener(R.id.autoShowLayout)
            helper.addOnClickListener(R.id.autoShowTv)
            helper.addOnClickListener(R.id.nimbleTv)

            // The moment id stored as the tag lets a click handler tell which moment the layout
            // belongs to.
            helper.itemView.autoShowLayout.tag = item.c_id
            // Reads a single string of moment ids joined by "#*"; e.g. "a#*b" splits to ["a",
            // "b"], so a c_id of "b" expands the row.
            val touchList = DiskCache.get(PlaybackListener.hiTouchDisCache, "") as String
            val layoutParams = helper.itemView.autoShowLayout.layoutParams
            // The layout is only expanded for moments recorded in the cached list
            if (touchList.split("#*").contains(item.c_id)) {
                // 57dp is converted to pixels for the current screen density; otherwise height 0
                // collapses the layout.
                layoutParams.height =
                    CommonUtil.dip2px(
                        helper.itemView.autoShowLayout.context,
                        57f
                    )
            } else {
                layoutParams.height = 0
            }
            // The params are assigned back so the view requests a new layout with the changed
            // height.
            helper.itemView.autoShowLayout.layoutParams = layoutParams
        }

        // Without a user, the row shows the default avatar, the "[已注销]" name and the male gender
        // icon. The live, vip and follow views are hidden and the age is cleared.
        item.user?.let { itemUser ->
            helper.itemView.iv_user_icon_dynamic.loadWithCircle(itemUser.user_id, itemUser.fileseed)
            helper.itemView.tv_user_name_dynamic.text = itemUser.nick_nm ?: "[已注销]"
            // Only gender 1 shows the male icon; every other value, unknown ones included, shows
            // the female icon.
            if (itemUser.gender == 1) {
                helper.itemView.ic_gender.setImageResource(R.drawable.gender_male)
            } else {
                helper.itemView.ic_gender.setImageResource(R.drawable.gender_female)
            }
            if (itemUser.isLive() == 1) {
                helper.itemView.ic_live.setVisible()
            } else {
                helper.itemView.ic_live.setGone()
            }
            if (itemUser.isVip() == 1) {
                // VIP users get a distinct name colour, and the else branch resets it because
                // recycled rows may carry the VIP colour.
                helper.itemView.tv_user_name_dynamic.setTextColor(helper.itemView.context.resources.getColor(R.color.color_604FFF))
                helper.itemView.ic_vip.setVisible()
            } else {
                helper.itemView.ic_vip.setGone()
                helper.itemView.tv_user_name_dynamic.setTextColor(helper.itemView.context.resources.getColor(R.color.color_FF131623))
            }
            // The follow button shows only for an anchor the viewer does not follow and who is not
            // the current user.
            if (itemUser.isFollow() == 0 && itemUser.isAnchor() == 1 && itemUser.user_id != getUserId()) {
                helper.itemView.ic_list_add.setVisible()
            } else {
                helper.itemView.ic_list_add.setGone()
            }
            helper.itemView.tv_dynamic_age.setTextAge(itemUser.user_birth)
        } ?: kotlin.run {
            helper.itemView.iv_user_icon_dynamic.setImageResource(R.drawable.ic_user_headimg_default)
            helper.itemView.tv_user_name_dynamic.text = "[已注销]"
            helper.itemView.ic_gender.setImageResource(R.drawable.gender_male)
            helper.itemView.ic_live.setGone()
            helper.itemView.ic_vip.setGone()
            helper.itemView.ic_list_add.setGone()
            helper.itemView.tv_user_name_dynamic.setTextColor(helper.itemView.context.resources.getColor(R.color.color_FF131623))
            helper.itemView.tv_dynamic_age.text = ""
        }

        // A null or blank location hides the location view; for any other value the text comes
        // from the checks below.
        item.location?.takeIf { it.isNotBlank() }?.let {
            helper.itemView.tv_location_dynamic.setVisible()

            // Missing or default coordinates are shown as a placeholder text
            val locationAddress = when {
                item.longitude == "0" ->  "可能在火星？"
                item.location.contains("火星") -> "可能在火星？"
                item.longitude.toDoubleOrNull() == 116.2317 -> "可能在火星？"
                else -> item.location
            }

            helper.itemView.tv_location_dynamic.text = locationAddress
        } ?: kotlin.run {
            helper.itemView.tv_location_dynamic.setGone()
        }

        helper.itemView.tv_time_dynamic.text = TimeUtils.formatTime(item.ctime)
        // The tag carries the moment id so the like click handler can tell which moment was
        // tapped.
        helper.itemView.tv_like_dynamic.tag = item.c_id
        // The highlighted icon depends on liked_count, while the number shown below comes from
        // ok_count.
        if (item.liked_count > 0) {
            helper.itemView.tv_like_dynamic.setCompoundDrawablesWithIntrinsicBounds(
                mContext.getDrawable(R.drawable.moment_ic_dt_x_liang),
                null,
                null,
                null
            )
        } else {
            helper.itemView.tv_like_dynamic.setCompoundDrawablesWithIntrinsicBounds(
                mContext.getDrawable(R.drawable.ic_dt_x),
                null,
                null,
                null
            )
        }

        // Registered whether or not the follow button is visible.
        helper.addOnClickListener(R.id.ic_list_add)

        helper.itemView.tv_like_dynamic.text = item.ok_count.toString()
        helper.itemView.tv_msg_dynamic.setTextNumber(item.c_count)
        helper.itemView.tv_share.text = item.s_count.toString()


        // These clicks are reported through the base adapter's item child click listener with the
        // row position.
        helper.addOnClickListener(R.id.iv_user_icon_dynamic)
        helper.addOnClickListener(R.id.iv_more_dynamic)
        helper.addOnClickListener(R.id.tv_like_dynamic)
        helper.addOnClickListener(R.id.tv_share)
        helper.addOnClickListener(R.id.tv_msg_dynamic)

    }

    /**
     * Replaces the inner adapter's item click listener on each bind, so a tap always refers to the
     * item bound last.
     */
    private fun registerListener(mediaDynamicAdapter: MediaDynamicAdapter, item: MomentBean) {
        mediaDynamicAdapter.setOnItemClickListener { adapter, view, position ->
            if (mOnMediaClickListener != null) {
                // A fresh list is built on each tap, so preview paths follow the item's media at
                // that moment.
                val list = mutableListOf<LocalMedia>()
                // Type 4 items preview r_content media, matching the grid that types 12 and 13
                // fill from r_content.
                if (item.type == 4) {
                    item.r_content?.medias?.mapTo(list) {
                        LocalMedia().apply { setPath(it.url) }
                    }
                } else {
                    item.medias?.mapTo(list) {
                        LocalMedia().apply { setPath(it.url) }
                    }
                }
                // The position is the tapped cell's index in the inner grid, which lines up with
                // the list only when the list was built from the same media the grid shows.
                mOnMediaClickListener?.onMediaClick(list, position)
            }
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnMediaClickListener(onMediaClickListener: OnMediaClickListener) {
        this.mOnMediaClickListener = onMediaClickListener
    }

    /**
     * Receives every media path of the moment plus the tapped index, so a viewer can open at that
     * cell.
     */
    interface OnMediaClickListener {
        fun onMediaClick(localMedia: List<LocalMedia>, position: Int)
    }

    companion object {
        /**
         * Also used as the player's play tag, which marks the players that belong to this adapter.
         */
        const val TAG = "DynamicAdapter"
    }

}

/*
 * Fills the views of a user-profile list from one OtherUserInfoMultiData per section: header,
 * interests or labels, charm ranking and other info. It also builds web addresses and jump
 * parameters from the logged-in session values. The file-level lists map numbers to text or badge
 * drawables. Star and grade values are read as 1-based positions into them. Each bind function
 * reads only its holder, its item and global session values, so the functions do not depend on
 * call order. Clicks either route through ARouter or post a WutaConEvent.
 */
package com.zalveren.minelibrary

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.AppProxy
import com.zalveren.library.commonlibrary.Constants
import com.zalveren.library.commonlibrary.adapter.TagAdapter
import com.zalveren.library.commonlibrary.bean.OtherUserInfoMultiData
import com.zalveren.library.commonlibrary.bean.event.WutaConEvent
import com.zalveren.library.commonlibrary.utils.AppActivityStack
import com.zalveren.library.commonlibrary.utils.TimeUtils
import com.zalveren.library.commonlibrary.utils_kotlin.deviceId
import com.zalveren.library.commonlibrary.utils_kotlin.gender
import com.zalveren.library.commonlibrary.utils_kotlin.loginEntity
import com.zalveren.library.commonlibrary.utils_kotlin.productId
import com.zalveren.library.commonlibrary.utils_kotlin.userId
import com.zalveren.library.commonlibrary.utils_kotlin.userToken2
import com.zalveren.library.commonlibrary.utils_kotlin.versionName
import com.zalveren.library.commonlibrary.utils_kotlin.map.toUrl
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.library.commonlibrary.widget.FlowLayout
import com.zalveren.library.commonlibrary.widget.TagFlowLayout
import com.zalveren.library.orm_library.db_utils.DaoManager
import com.zalveren.library.orm_library.greendao.dao.InterestEntityDao
import com.zalveren.library.orm_library.greendao.dao.TagsDao
import com.zalveren.minelibrary.view.ChooseRelievePopWindow
import org.json.JSONObject

/**
 * 当前星座
 */
val starts = arrayListOf("白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天平座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座")

/**
 * 学历等级
 */
val degreeList = arrayListOf("初中及以下","高中及中专","大专","本科","硕士及以上")

/**
 * 月收入
 */
val incomeList = listOf("3000以下","3000-6000","6000-10000","10000-15000","15000-20000","20000以上")

/**
 * 用户等级
 */
val userGradeList: ArrayList<Int> = arrayListOf(R.drawable.ic_user_grad1, R.drawable.ic_user_grad2, R.drawable.ic_user_grad3, R.drawable.ic_user_grad4, R.drawable.ic_user_grad5, R.drawable.ic_user_grad6, R.drawable.ic_user_grad7, R.drawable.ic_user_grad8, R.drawable.ic_user_grad9)

/**
 * 主播等级
 */
val roleGradeList: ArrayList<Int> = arrayListOf(R.drawable.ic_anchor_grade1, R.drawable.ic_anchor_grade2, R.drawable.ic_anchor_grade3, R.drawable.ic_anchor_grade4, R.drawable.ic_anchor_grade5, R.drawable.ic_anchor_grade6, R.drawable.ic_anchor_grade7, R.drawable.ic_anchor_grade8, R.drawable.ic_anchor_grade9)

/**
 * 他的个人信息适配器
 */
fun adapterOtherInfo(helper: BaseViewHolder, item: OtherUserInfoMultiData) {
    // The logged-in user's id; comparing it to the profile owner's oid decides whether the viewer
    // is looking at their own page.
    val friendUserID = userId
    val isSelf = (friendUserID == item.other.oid)

    val rolegrade = helper.getView<TextView>(R.id.roleGrade)
    val grade = helper.getView<TextView>(R.id.userGrade)
    val vipImg = helper.getView<ImageView>(R.id.vipImg)
    val mIcHead = helper.getView<ImageView>(R.id.recordImg)

    // setText returns the holder itself for chaining, so nikeName is the BaseViewHolder; it is
    // used below to find the nickname view again.
    val nikeName = helper.setText(R.id.nickNameText, item.other.info.base.nick_nm)
    // roleGrade_base is 1-based; 0 and 1 both pick the first badge. For example, 4 gives index 3,
    // which is ic_anchor_grade4. The list has nine entries, so values are expected in 0..9.
    if (item.other.info.roleGrade_base == 0) {
        rolegrade.setBackgroundResource(roleGradeList[item.other.info.roleGrade_base])
    } else {
        rolegrade.setBackgroundResource(roleGradeList[item.other.info.roleGrade_base - 1])
    }
    rolegrade.text = item.other.info.roleGrade
    // Same 1-based mapping as the anchor badge: a grade_base of 9 gives index 8, which is
    // ic_user_grad9.
    if (item.other.info.grade_base == 0) {
        grade.setBackgroundResource(userGradeList[item.other.info.grade_base])
    } else {
        grade.setBackgroundResource(userGradeList[item.other.info.grade_base - 1])
    }
    grade.text = item.other.info.grade
    // Only a vip value of 1 shows the VIP icon and recolors the nickname; other values leave both
    // views as they already are.
    if (item.other.info.vip==1){
        vipImg.setVisible()
        nikeName.getView<TextView>(R.id.nickNameText).setTextColor(grade.context.resources.getColor(R.color.color_604FFF))
    }

    //拼接用户信息地区、星座、身高
    val areaBuffer = StringBuffer()
    //地区
    if (!item.other.info.base.user_province.isNullOrEmpty()) {
        // Separators are added only between present parts. A full line reads like "Province | 白羊座
        // | 170CM".
        areaBuffer.append(item.other.info.base.user_province)
    }
    //星座
    if (!starts.getOrNull(item.other.info.base.star - 1).isNullOrEmpty()) {
        // star is 1-based, and getOrNull turns 0 or any value outside 1..12 into null, so no sign
        // is shown for it. A star of 1 gives 白羊座.
        if (areaBuffer.isNotEmpty()) areaBuffer.append(" | ")
        areaBuffer.append(starts[item.other.info.base.star - 1])
    }
     //身高
    if (!item.other.info.base.height.isNullOrEmpty()) {
        // A height of "0" is treated as unset, so no "0CM" part is added.
        if("0"!=item.other.info.base.height) {
            if (areaBuffer.isNotEmpty()) areaBuffer.append(" | ")
            areaBuffer.append(item.other.info.base.height + "CM")
        }
    }
    helper.setText(R.id.areaText, areaBuffer.toString())
    //心情
    helper.setText(R.id.moodText, item.other.info.base.user_intro)
    //根据是否有心语控制显示
    val moodText = helper.getView<TextView>(R.id.moodText)
    // An empty or null intro hides the mood line instead of showing a blank row.
    if (item.other.info.base.user_intro.isNullOrEmpty()) {
        moodText.setGone()
    } else {
        moodText.setVisible()
    }

    val cpImg = helper.getView<ImageView>(R.id.cpImg)
    val cpImgBg = helper.getView<ImageView>(R.id.cpImgBg)
    val taImg = helper.getView<ImageView>(R.id.taImg)
    // Age in whole calendar years; it goes up on the birthday itself. Unparseable gives 0.
    val age = TimeUtils.getAge(item.other.info.base.user_birth)
    helper.setText(R.id.sexText, age.toString())
    // Only the string "1" gets the boy style; any other value, including null, gets the girl
    // style.
    if ("1" == item.other.info.base.gender) {
        helper.itemView.findViewById<TextView>(R.id.sexText).setBackgroundResource(R.drawable.bg_common_boy)
        helper.itemView.findViewById<TextView>(R.id.sexText).setCompoundDrawablesWithIntrinsicBounds(AppProxy.getApp().resources.getDrawable(com.zalveren.library.commonlibrary.R.drawable.icon_boy), null, null, null)
    } else {
        helper.itemView.findViewById<TextView>(R.id.sexText).setBackgroundResource(R.drawable.bg_common_girl)
        helper.itemView.findViewById<TextView>(R.id.sexText).setCompoundDrawablesWithIntrinsicBounds(AppProxy.getApp().resources.getDrawable(com.zalveren.library.commonlibrary.R.drawable.icon_girl), null, null, null)
    }

    //直播间模块
    val liveLayout = helper.getView<View>(R.id.liveLayout)
    // The live entry appears only for another user's page, when that user has isOldman 1 and
    // isLive is non-zero; every other case hides it.
    liveLayout.visibility = if (isSelf) { //自己
        View.GONE
    } else {
        if (1 == item.other.info.isOldman) { //主播
            if (0 == item.other.info.isLive) { //未开播
                View.GONE
            } else {
                View.VISIBLE
            }
        } else {
            View.GONE
        }
    }
    // The click posts a WutaConEvent with code 1003 and a JSON payload {"anchorId": oid}; whatever
    // listens for that event handles it.
    liveLayout.setOnClickListener {
        val map = JSONObject().apply {
            put("anchorId", item.other.oid)
        }
        WutaConEvent(true, 1003, map.toString()).postEventMsg()
    }
    mIcHead.loadWithCircle(item.other.oid,item.other.info.base.fileseed)
    //直播状态
    helper.setText(R.id.recordState, if (item.other.info.isLive == 1) "正在直播" else "未开播")
    //昵称
    helper.setText(R.id.userName, item.other.info.base.nick_nm)
    //主播等级
    helper.setText(R.id.userLevel, "主播等级：${item.other.info.roleGrade}")
    //CP
    if (item.other.info.cpinfo.object_id != 0) {
        cpImg.setVisible()
        cpImgBg.setVisible()
        taImg.setVisible()
        cpImg.loadWithCircle(item.other.info.cpinfo.object_id.toString(),item.other.info.cpinfo.fileseed.toString())
        cpImg.setOnClickListener {
            // On someone else's page, tapping the CP avatar opens that CP's profile. On your own
            // page, it opens the relieve dialog instead.
            if (!isSelf) {
                //查看CP的个人信息
                ARouter.getInstance().build("/mine/OtherUserInfoActivity")
                        .withString("otherUserId", item.other.info.cpinfo.object_id.toString())
                        .navigation()
            } else {
                val popWindow = ChooseRelievePopWindow()
                // When the dialog reports a result, the three CP views are hidden in place without
                // rebinding. The dialog is then dismissed with state loss allowed.
                popWindow.appListener = (object : ChooseRelievePopWindow.ApplyRemoveResultListener {
                    override fun onApplyRemoveResult(pop: ChooseRelievePopWindow) {
                        cpImg.setGone()
                        cpImgBg.setGone()
                        taImg.setGone()
                        pop.dismissAllowingStateLoss()
                    }
                })
                // The CP's id reaches the dialog through its arguments Bundle under the key
                // otherUserId.
                val bundle = Bundle()
                bundle.putString("otherUserId", item.other.info.cpinfo.object_id.toString());
                popWindow.arguments = bundle
                // The topmost activity in AppActivityStack supplies the FragmentManager, so
                // showing the dialog needs that activity to be a FragmentActivity.
                val activity = AppActivityStack.getInstance().getTopActivity<FragmentActivity>()
                popWindow.show((activity as FragmentActivity).supportFragmentManager, "choose");
            }
        }
    } else {
        cpImg.setGone()
        cpImgBg.setGone()
        taImg.setGone()
    }
}

/**
 * 个人榜单地址
 */
fun getPersonaListUrl(userId: String): String {
    // The userId parameter shadows the imported session userId. The viewer's own id comes from
    // loginEntity as uid, and the ranked user's id goes in as aid.
    val params = HashMap<String, String>()
    params["uid"] = loginEntity.user_id
    params["mac"] = deviceId
    params["token"] = userToken2
    params["aid"] = userId
    // A HashMap keeps no order, so the order of the query parameters in the result is not fixed.
    return params.toUrl("https://static.host.example/html/mlb/mlb.html?").toString()
}

/**
 * 红娘页面地址
 */
fun getWebUrl_Matchmaker(): String {
    // This uses the session user's id, token, device id, channel, app version and gender; it takes
    // no arguments, so the address always describes the current login.
    val params = HashMap<String, String>()
    params["user_id"] = userId
    params["token"] = userToken2
    params["mac"] = deviceId
    params["channel1"] = Constants.channel1
    params["version"] = versionName
    params["gender"] = gender
    return params.toUrl("https://static.host.example/html/tmp/enter_1.html?").toString()
}

/**
 * 钱包页跳转参数
 */
fun getJumpPar_MYWALLET(): HashMap<String, String> {
    // Unlike the two URL builders, this returns the raw map for the caller to attach to a wallet
    // jump. pid is productId as a string.
    val params = HashMap<String, String>()
    params["user_id"] = userId
    params["token"] = userToken2
    params["mac"] = deviceId
    params["pid"] = productId.toString()
    return params
}

/**
 * 兴趣type 1   标签type 2
 */
fun adapterUserInterest(helper: BaseViewHolder, item: OtherUserInfoMultiData, type: Int) {
    val mTxtTitle = helper.getView<TextView>(R.id.itemText)
    val tagFlowLayout = helper.getView<TagFlowLayout>(R.id.tagLayout)
    val tags = arrayListOf<String>()
    // Any type other than 1 gets the label title. An unknown type also adds no tags, so it ends
    // with the "未填写" placeholder.
    mTxtTitle.text = if (type == 1) "兴      趣" else "标      签"
    when (type) {
        // The field holds comma-separated ids. Each id is looked up in the local interest table,
        // and ids with no matching row are skipped. For example, "3,7" with only 3 stored yields
        // one tag.
        1 -> if (!item.other.info.inserest.isNullOrEmpty())
            item.other.info.inserest.split(",").forEach {
                val entity = DaoManager.getInstance().daoSession.interestEntityDao.queryBuilder().where(InterestEntityDao.Properties.IId.eq(it)).unique()
                if (entity != null) {
                    tags.add(entity.interest)
                }

            }
        2 -> if (!item.other.info.label.isNullOrEmpty())
            // Same lookup as interests, but against the tags table by lId, keeping each row's
            // labels text.
            item.other.info.label.split(",").forEach {
                val tagList = DaoManager.getInstance().daoSession.tagsDao.queryBuilder().where(TagsDao.Properties.lId.eq(it)).unique()
                if (tagList != null) {
                    tags.add(tagList.labels)
                }

            }
    }

    // The tags are display-only: they cannot be toggled, and each starts in the checked state so
    // the selector backgrounds draw their checked look.
    tagFlowLayout.setTagCheckable(false)
    tagFlowLayout.setDefaultCheck(true)
    tagFlowLayout.adapter = object : TagAdapter<String>(tags) {
        override fun getView(parent: FlowLayout?, position: Int, tag: String?): View {
            val tv = LayoutInflater.from(parent?.context).inflate(R.layout.texttag_item, parent, false) as TextView
            tv.text = tag
            // Interests use the green selector; labels, and any other type, use blue.
            tv.setBackgroundResource(if (type == 1) R.drawable.selector_texttag_green else R.drawable.selector_texttag_blue)
            return tv
        }
    }

    val empty = helper.getView<TextView>(R.id.valueText)
    // The placeholder text is shown only when no id resolved to a stored name, including when the
    // field was empty.
    if (tags.isEmpty()) {
        empty.text = "未填写"
        empty.setVisible()
    } else {
        empty.setGone()
    }
}


/**
 * 个人榜单
 */
fun adapterPersonaList(helper: BaseViewHolder, item: OtherUserInfoMultiData) {
    helper.setText(R.id.rankingText, "魅力榜单")
    val arrowImg = helper.getView<ImageView>(R.id.arrowImg)

    // With no ranking entries, the arrow is hidden, so there is nothing to tap through to the web
    // list.
    if (item.other.info.charmList.isNullOrEmpty()) {
        helper.setText(R.id.unJoinText, "暂时无人上榜。")
        arrowImg.setGone()
    } else {
        val mListImg = helper.getView<RecyclerView>(R.id.rankingList)
        mListImg.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(mListImg.context, LinearLayoutManager.HORIZONTAL, false)
        // Only the first three charm entries are shown; each string is loaded as a circular
        // avatar, with the default head image while loading or on failure.
        val mRankingAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_charmlist, item.other.info.charmList.take(3)) {
            override fun convert(holder: BaseViewHolder?, momentsitem: String) {
                val charmImg = holder!!.getView<ImageView>(R.id.charmImg)
                val charmImgBg = holder.getView<ImageView>(R.id.charmImgBg)
                val charmNoImg = holder.getView<ImageView>(R.id.charmNoImg)
                charmImg.loadWithCircle(momentsitem) {
                    it.placeholder(R.drawable.ic_user_headimg_default)
                    it.error(R.drawable.ic_user_headimg_default)
                }

                // Positions 0, 1 and 2 get the first, second and third medal frame and number;
                // take(3) means no other position occurs.
                when (holder.adapterPosition) {
                    0 -> {
                        charmImgBg.setImageResource(R.drawable.ic_charm_bg1)
                        charmNoImg.setImageResource(R.drawable.ic_charm_no1)
                    }
                    1 -> {
                        charmImgBg.setImageResource(R.drawable.ic_charm_bg2)
                        charmNoImg.setImageResource(R.drawable.ic_charm_no2)
                    }
                    2 -> {
                        charmImgBg.setImageResource(R.drawable.ic_charm_bg3)
                        charmNoImg.setImageResource(R.drawable.ic_charm_no3)
                    }
                }
            }
        }
        mListImg.adapter = mRankingAdapter
        // Tapping any avatar opens the same full ranking page as the arrow, for the profile
        // owner's oid, not for the tapped entry.
        mRankingAdapter.setOnItemClickListener { adapter, view, i ->
            ARouter.getInstance().build("/base/WebViewActivity").withString("url", getPersonaListUrl(item.other.oid)).withString("title", "个人榜单").navigation()
        }
        arrowImg.setOnClickListener {
            ARouter.getInstance().build("/base/WebViewActivity").withString("url", getPersonaListUrl(item.other.oid)).withString("title", "个人榜单").navigation()
        }
    }
}

/**
 * 初始化其他信息
 */
fun initOtherOrMineInfo(helper: BaseViewHolder, item: OtherUserInfoMultiData) {
    val userDataList = helper.getView<RecyclerView>(R.id.userDataList)

    helper.setText(R.id.itemText, "其他信息")

    userDataList.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(userDataList.context, LinearLayoutManager.VERTICAL, false)
    // The same item is passed twice so the list has exactly two rows. convert picks which field to
    // show by row position, and its helper and item shadow the outer parameters.
    userDataList.adapter = object : BaseQuickAdapter<OtherUserInfoMultiData, BaseViewHolder>(R.layout.item_otheruserinfo_datalist, arrayListOf(item, item)) {
        override fun convert(helper: BaseViewHolder, item: OtherUserInfoMultiData) {
            when (helper.adapterPosition) {
                // Row 0 shows the join time string ctime as stored, without formatting.
                0 -> {
                    helper.setText(R.id.nameText, "加入时间")
                            .setText(R.id.valueText, item.other.info.base.ctime)
                }
                // Row 1 shows the profile owner's oid as the visible ID.
                1 -> {
                    // Each &#12288; decodes to a full-width space (U+3000), padding this label to
                    // the width of the four-character label above.
                    helper.setText(R.id.nameText, Html.fromHtml("无&#12288;他&#12288;ID").toString())
                            .setText(R.id.valueText, item.other.oid)
                }
            }
        }
    }

}

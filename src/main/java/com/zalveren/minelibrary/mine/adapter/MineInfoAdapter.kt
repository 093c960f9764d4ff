/*
 * Binds a profile page as a multi-type list in which each OtherUserInfoMultiData row's itemType
 * picks a layout, registered in init, and a branch in convert. Some branches hand off to top-level
 * helpers. Others build nested horizontal or vertical RecyclerViews with anonymous adapters that
 * read from item.other.info. Clicks go through ARouter, the shared MoreFunctionDialog, or
 * skipToSelectPhoto, which asks for permissions before starting the picker. Every path that casts
 * mContext needs the adapter to sit in a FragmentActivity. The certification row tags each image
 * so that RealNameAuthItemClickListener can choose an action.
 */
package com.zalveren.minelibrary.mine.adapter

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.zalveren.library.commonlibrary.bean.OtherUserInfoMultiData
import com.zalveren.library.commonlibrary.dialog.MoreFunctionDialog
import com.zalveren.library.commonlibrary.route.server.ARouterGetNimTeamListServer
import com.zalveren.library.commonlibrary.route.server.NimTeam
import com.zalveren.library.commonlibrary.utils.PermissionUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithRound
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.library.commonlibrary.widget.divider.LinerItemDecoration
import com.zalveren.library.model.OtherUserInfoEntity
import com.zalveren.library.orm_library.db_utils.DBManager
import com.zalveren.library.orm_library.greendao.dao.IndustryDao
import com.zalveren.minelibrary.R
import com.zalveren.minelibrary.adapterOtherInfo
import com.zalveren.minelibrary.adapterPersonaList
import com.zalveren.minelibrary.adapterUserInterest
import com.zalveren.minelibrary.degreeList
import com.zalveren.minelibrary.incomeList
import com.zalveren.minelibrary.initOtherOrMineInfo

/**
 * datas is kept as a property because the nested adapters of types 2 and 5 reuse this same list as
 * their backing data.
 */
class MineInfoAdapter(val datas: List<OtherUserInfoMultiData>) :
    BaseMultiItemQuickAdapter<OtherUserInfoMultiData, BaseViewHolder>(datas) {

    /**
     * Several types share a layout: 1 and 7 use the dynamic layout, 3 and 4 use the tag layout,
     * and 2, 5 and 8 use the data layout. The convert branch, not the layout, tells them apart.
     */
    init {
        addItemType(0, R.layout.item_otheruserinfo_info)
        addItemType(1, R.layout.item_otheruserinfo_dynamic)
        addItemType(2, R.layout.item_otheruserinfo_data)
        addItemType(3, R.layout.item_otheruserinfo_tag)
        addItemType(4, R.layout.item_otheruserinfo_tag)
        addItemType(5, R.layout.item_otheruserinfo_data)
        addItemType(6, R.layout.item_otheruserinfo_group)
        addItemType(7, R.layout.item_otheruserinfo_dynamic)
        addItemType(8, R.layout.item_otheruserinfo_data)
        addItemType(9, R.layout.item_otheruserinfo_ranking)
    }

    /**
     * Each branch sets visibility, text, adapters and listeners on every bind because holders are
     * recycled between rows of the same type.
     */
    override fun convert(helper: BaseViewHolder, item: OtherUserInfoMultiData) {
        when (item.itemType) {
            0 -> {
                adapterOtherInfo(helper, item)
            }
            1 -> {
                val rvDynamicimgList: RecyclerView = helper.getView(R.id.dynamicImgList)
                // A null or empty moments list hides the thumbnail strip and arrow and shows a
                // default image that starts a new post instead.
                if (item.other.info.moments == null || item.other.info.moments.size == 0) {
                    rvDynamicimgList.visibility = View.GONE
                    val iv_arrow: ImageView = helper.getView(R.id.arrowImg)
                    iv_arrow.visibility = View.GONE
                    val ivDefault: ImageView = helper.getView(R.id.defaultImg)
                    ivDefault.visibility = View.VISIBLE
                    ivDefault.setImageResource(R.drawable.ic_default_dynamic)
                    ivDefault.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The cast needs mContext to be a FragmentActivity, because the dialog
                            // is shown on its supportFragmentManager.
                            MoreFunctionDialog.showDialog(
                                (mContext as FragmentActivity).supportFragmentManager,
                                arrayListOf("图片", "视频")
                            ) {
                                // Dialog index 0 picks PictureMimeType.ofImage() and index 1 picks ofVideo().
                                // Per skipToSelectPhoto, ofVideo() allows one selection and ofImage() allows
                                // nine.
                                when (it) {
                                    0 -> skipToSelectPhoto(PictureMimeType.ofImage())
                                    1 -> skipToSelectPhoto(PictureMimeType.ofVideo())
                                }
                            }
                        }
                    })
                } else {
                    // When moments exist, the strip and arrow are shown and both lead to this
                    // user's moment list.
                    rvDynamicimgList.visibility = View.VISIBLE
                    val iv_arrow: ImageView = helper.getView(R.id.arrowImg)
                    iv_arrow.setVisible()
                    iv_arrow.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The user id is passed as a Long extra named userId, built from
                            // item.other.oid.
                            ARouter.getInstance()
                                .build("/moment/MomentListActivity")
                                .withLong("userId", item.other.oid.toLong()).navigation()
                        }
                    })

                    //图片
                    val ivDefault = helper.getView<ImageView>(R.id.defaultImg)
                    // The default image has to be hidden again here because a recycled holder may
                    // come from a row that had no moments and left it visible.
                    ivDefault.visibility = View.GONE
                    // A new layout manager and adapter are created on every bind rather than
                    // reused from the holder.
                    rvDynamicimgList.layoutManager =
                        LinearLayoutManager(rvDynamicimgList.context, RecyclerView.HORIZONTAL, false)
                    // The inner adapter is backed directly by the moments list, so there is one
                    // thumbnail per moment in list order.
                    rvDynamicimgList.adapter = object: BaseQuickAdapter<OtherUserInfoEntity.InfoBean.MomentsBean, BaseViewHolder>(R.layout.item_moments_list, item.other.info.moments){
                        override fun convert(helper: BaseViewHolder, item: OtherUserInfoEntity.InfoBean.MomentsBean?) {
                            val momentsImg = helper.getView<ImageView>(R.id.momentsImg)
                            // A moment whose url is null is skipped and nothing is loaded into its
                            // image.
                            item?.url?.let { url ->
                                momentsImg.loadWithRound(url, 6) {
                                    it.placeholder(R.drawable.ic_placeholder)
                                    it.error(R.drawable.ic_placeholder)
                                }
                            }
                        }
                    }
                    (rvDynamicimgList.adapter as BaseQuickAdapter<*, *>).setOnItemClickListener {
                        // The click ignores position i. Any thumbnail opens the same moment list.
                        // Here item is the outer row, not the clicked moment.
                        adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int ->
                        ARouter.getInstance()
                            .build("/moment/MomentListActivity")
                            .withLong("userId", item.other.oid.toLong()).navigation()
                    }
                }
            }
            // Type 2 lists four basic fields: degree, weight, occupation and self-introduction.
            2 -> {
                val rvDataList: RecyclerView = helper.getView(R.id.userDataList)
                rvDataList.layoutManager =
                    LinearLayoutManager(rvDataList.context, RecyclerView.VERTICAL, false)
                // The inner adapter receives the outer datas list, so row n is bound with
                // datas[n]. The field shown comes from the row position, not from which data entry
                // it is.
                rvDataList.adapter = object :
                    BaseQuickAdapter<OtherUserInfoMultiData, BaseViewHolder>(
                        R.layout.item_otheruserinfo_datalist, datas
                    ) {
                    // The count is fixed at 4 whatever the size of datas, which gives one row for
                    // each case in convert below.
                    override fun getItemCount(): Int {
                        return 4
                    }

                    override fun convert(helper: BaseViewHolder, item: OtherUserInfoMultiData) {
                        when (helper.adapterPosition) {
                            0 -> {
                                // &#12288; is the ideographic space. It pads two-character labels
                                // to the width of four-character ones such as 现居住地.
                                helper.setText(R.id.nameText, Html.fromHtml("学&#12288;&#12288;历"))
                                // Degree codes are 1-based and "0" or empty means unset. For
                                // example "3" shows degreeList[2]. Any other non-numeric value
                                // would make toInt throw.
                                val text =
                                    if (item.other.info.base.degree.isNullOrEmpty() || "0" == item.other.info.base.degree) "未填写" else degreeList[item.other.info.base.degree.toInt() - 1]
                                helper.setText(R.id.valueText, text)
                            }
                            1 -> {
                                helper.setText(R.id.nameText, Html.fromHtml("体&#12288;&#12288;重"))
                                // A weight of "65" is shown as "65kg".
                                val text =
                                    if (item.other.info.base.weight.isNullOrEmpty() || "0" == item.other.info.base.weight) "未填写" else item.other.info.base.weight + "kg"
                                helper.setText(R.id.valueText, text)
                            }
                            2 -> {
                                helper.setText(R.id.nameText, Html.fromHtml("职&#12288;&#12288;业"))
                                // The job code is looked up in the local greenDAO Industry table
                                // by IndId. unique() returns null when there is no match and
                                // throws when more than one row matches.
                                val industry = DBManager.getInstance().daoSession.industryDao.queryBuilder().where(
                                    IndustryDao.Properties.IndId.eq(item.other.info.base.job)
                                ).unique()
                                // When the industry lookup finds nothing, the row falls back to
                                // 未填写 through the elvis branch.
                                industry?.let {
                                    helper.setText(R.id.valueText, it.industry)
                                } ?: helper.setText(R.id.valueText, "未填写")
                            }
                            3 -> {
                                helper.setText(R.id.nameText, Html.fromHtml("个&#12288;&#12288;性"))
                                val text =
                                    if (item.other.info.base.user_intro.isNullOrEmpty()) "未填写" else item.other.info.base.user_intro
                                helper.setText(R.id.valueText, text)
                            }
                        }
                    }
                }
            }
            3 -> {
                adapterUserInterest(helper, item, 1)
            }
            4 -> {
                adapterUserInterest(helper, item, 2)
            }
            // Type 5 shows six partner requirements using the same fixed-count, position-keyed
            // pattern as type 2 over the outer datas list.
            5 -> {
                // The heading is set here because type 5 shares its layout with types 2 and 8.
                helper.setText(R.id.itemText, "征友条件")
                val rvDataList: RecyclerView = helper.getView(R.id.userDataList)
                rvDataList.layoutManager =
                    LinearLayoutManager(rvDataList.context, RecyclerView.VERTICAL, false)
                rvDataList.adapter = object :
                    BaseQuickAdapter<OtherUserInfoMultiData, BaseViewHolder>(
                        R.layout.item_otheruserinfo_datalist, datas
                    ) {
                    override fun getItemCount(): Int {
                        return 6
                    }

                    override fun convert(helper: BaseViewHolder, item: OtherUserInfoMultiData) {
                        when (helper.adapterPosition) {
                            0 -> {
                                helper.setText(R.id.nameText, "现居住地")
                                val text =
                                    if (item.other.info.ext.live_province.isNullOrEmpty()) "未填写" else item.other.info.ext.live_province
                                helper.setText(R.id.valueText, text)
                            }
                            1 -> {
                                helper.setText(R.id.nameText, Html.fromHtml("年&#12288;&#12288;龄"))
                                // Only min_age decides whether the range is shown. With min_age
                                // "20" and max_age "30" the text is "20岁-30岁".
                                val text =
                                    if (item.other.info.ext.min_age.isNullOrEmpty() || "0" == item.other.info.ext.min_age) "未填写" else item.other.info.ext.min_age + "岁" + "-" + item.other.info.ext.max_age + "岁"
                                helper.setText(R.id.valueText, text)
                            }
                            2 -> {
                                helper.setText(R.id.nameText, Html.fromHtml("身&#12288;&#12288;高"))
                                // With min 160 and max 175 the text is "160cm-175cm ", including
                                // the trailing space.
                                val text =
                                    if (item.other.info.ext.min_height.isNullOrEmpty() || "0" == item.other.info.ext.min_height) "未填写" else item.other.info.ext.min_height + "cm" + "-" + item.other.info.ext.max_height + "cm "
                                helper.setText(R.id.valueText, text)

                            }
                            3 -> {
                                helper.setText(R.id.nameText, Html.fromHtml("体&#12288;&#12288;重"))
                                // An unset weight first becomes an empty string and is turned into
                                // 未填写 when it is displayed. The visible result is the same as in
                                // the other rows.
                                val text =
                                    if (item.other.info.ext.min_weight.isNullOrEmpty() || "0" == item.other.info.ext.min_weight) "" else item.other.info.ext.min_weight + "kg" + "-" + item.other.info.ext.max_weight + "kg"
                                helper.setText(R.id.valueText, if (text.isEmpty()) "未填写" else text)
                            }
                            4 -> {
                                helper.setText(R.id.nameText, "最低学历")
                                // min_degree uses the same 1-based index into degreeList as the
                                // basic degree field, so "1" shows degreeList[0].
                                val text =
                                    if (item.other.info.ext.min_degree.isNullOrEmpty() || "0" == item.other.info.ext.min_degree) "未填写" else degreeList[item.other.info.ext.min_degree.toInt() - 1]
                                helper.setText(R.id.valueText, text)
                            }
                            5 -> {
                                helper.setText(R.id.nameText, "最低收入")
                                // min_income is a 1-based index into incomeList, so "2" shows
                                // incomeList[1].
                                val text =
                                    if (item.other.info.ext.min_income.isNullOrEmpty() || "0" == item.other.info.ext.min_income) "未填写" else incomeList[item.other.info.ext.min_income.toInt() - 1]
                                helper.setText(R.id.valueText, text)
                            }
                        }
                    }
                }
            }
            // Type 6 shows the groups the user has joined, loaded asynchronously from the team
            // service.
            6 -> {
                // The more-groups link opens the contact screen on its group tab; see
                // ContactPageClickListener.
                helper.getView<TextView>(R.id.groupMore).setOnClickListener(ContactPageClickListener)

                val rvGroupList: RecyclerView = helper.getView(R.id.groupList)
                rvGroupList.layoutManager =
                    LinearLayoutManager(rvGroupList.context, RecyclerView.VERTICAL, false)
                val decorationBuilder = LinerItemDecoration.Builder(
                    rvGroupList.context,
                    RecyclerView.VERTICAL
                )
                // The first of the four margin resources is dp_50 and the others are dp_0. They
                // are passed as dimen resource ids, not pixel values.
                decorationBuilder.setMargins(
                    R.dimen.dp_50,
                    R.dimen.dp_0,
                    R.dimen.dp_0,
                    R.dimen.dp_0
                )
                // The decoration is added only when none exists, so rebinding a recycled holder
                // does not stack dividers. The layout manager is still replaced on each bind.
                if (rvGroupList.itemDecorationCount == 0) {
                    rvGroupList.addItemDecoration(LinerItemDecoration(decorationBuilder))
                }

                // With no teams only the placeholder text is set, and no adapter is assigned in
                // this branch.
                if (item.other.info.teams.size == 0) {
                    helper.setText(R.id.unJoinText, "未加入群聊")
                } else {
                    // Team ids are collected as strings because the team service takes an
                    // ArrayList<String>. The cast below succeeds because mutableListOf creates a
                    // java.util.ArrayList on the JVM.
                    val teamsList = mutableListOf<String>()
                    item.other.info.teams.forEach {
                        teamsList.add("${it.tid}")
                    }
                    // The service is obtained from ARouter by interface class. The group list
                    // adapter is set only inside its callback, so the list stays empty until the
                    // callback runs.
                    ARouter.getInstance().navigation(ARouterGetNimTeamListServer::class.java)
                        .getTeamList(teamsList as ArrayList<String>) {
                            rvGroupList.adapter =
                                object : BaseQuickAdapter<NimTeam, BaseViewHolder>(
                                    R.layout.item_teams_list,
                                    it
                                ) {
                                    override fun getItemCount(): Int {
                                        // Four or more teams are cut to three rows, and fewer are
                                        // all shown. For example, 5 teams show 3 rows and 3 teams
                                        // show 3 rows.
                                        return if (data.size >= 4) 3 else super.getItemCount()
                                    }

                                    override fun convert(
                                        helper: BaseViewHolder,
                                        teamsitem: NimTeam
                                    ) {
                                        val groupImg = helper.getView<ImageView>(R.id.groupImg)
                                        val groupName = helper.getView<TextView>(R.id.groupName)
                                        val groupDesc = helper.getView<TextView>(R.id.groupDesc)
                                        // The team icon loads as a circle, with the default team
                                        // icon as both placeholder and error image.
                                        groupImg.loadWithCircle(teamsitem.teamIcon) {
                                            it.placeholder(R.drawable.message_team_default_icon)
                                            it.error(R.drawable.message_team_default_icon)
                                        }
                                        groupName.text = teamsitem.teamName
                                        groupDesc.text = teamsitem.teamIntroduce
                                    }
                                }
                        }
                }
            }
            // Type 7 reuses the dynamic layout for certification badges. The arrow is hidden and
            // the title is replaced.
            7 -> {
                val iv_arrow: ImageView = helper.getView(R.id.arrowImg)
                iv_arrow.visibility = View.GONE

                helper.setText(R.id.dynamicText, "认证信息")

                val rvDynamicimgList: RecyclerView = helper.getView(R.id.dynamicImgList)
                // The list always holds exactly two drawables: first the phone badge, then the
                // real-name badge.
                val list = mutableListOf<Int>()
                val isBandPhone = item.other.info.isBandPhone
                val isRole = item.other.info.isRole
                // An isBandPhone value of 1 counts as bound. Any other value shows the unbound
                // badge.
                if (1 == isBandPhone) {
                    list.add(R.drawable.ic_bindphone)
                } else {
                    list.add(R.drawable.ic_unbindphone)
                }
                // Only an isRole value of 7 shows the certified badge. Every other value,
                // including 0, 3 and 5, shows the uncertified one.
                if (7 == isRole) {
                    list.add(R.drawable.ic_role)
                } else {
                    list.add(R.drawable.ic_unrole)
                }
                rvDynamicimgList.layoutManager =
                    LinearLayoutManager(rvDynamicimgList.context, RecyclerView.HORIZONTAL, false)
                // Clicks on these badges are handled by RealNameAuthItemClickListener, which reads
                // the tags set in loadImage.
                rvDynamicimgList.adapter =
                    object : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_otheruser_renzheng_list, list){
                        override fun convert(helper: BaseViewHolder, item: Int) {
                            loadImage(helper, item)
                        }

                        private fun loadImage(holder: BaseViewHolder, itemRes: Int) {
                            val imagView = holder.getView<ImageView>(R.id.renzhengImg)
                            // the first entry is the phone binding, the others carry the real-name status
                            if (holder.adapterPosition == 0) {
                                // The tag value 100 marks the phone entry. It is a value the click
                                // listener handles separately from the isRole codes.
                                imagView.setTag(R.id.tag_first, 100)
                            } else {
                                imagView.setTag(R.id.tag_first, isRole)
                            }
                            // Glide loads the drawable resource id directly.
                            Glide.with(imagView).load(itemRes).into(imagView)
                        }
                    }
                (rvDynamicimgList.adapter as BaseQuickAdapter<*, *>).setOnItemClickListener(RealNameAuthItemClickListener)
            }
            8 -> {
                // Type 8 is bound entirely by the shared initOtherOrMineInfo helper.
                initOtherOrMineInfo(helper, item)
            }
            9 -> {
                // Type 9 uses the ranking layout registered in init and is bound by
                // adapterPersonaList.
                adapterPersonaList(helper, item)
            }
            // Type 10 only sets fixed texts: a gift ranking title and an empty-ranking message.
            10 -> {
                helper.setText(R.id.rankingText, "礼物榜单")
                helper.setText(R.id.unJoinText, "暂时无人上榜。")

            }
        }
    }


    /**
     * Requests camera and storage permissions with a rationale before opening the picker. The
     * limit is 1 for PictureMimeType.ofVideo() and 9 otherwise.
     */
    private fun skipToSelectPhoto(mimeType: Int) {
        // The limit is computed before the permission request so the callback can capture it.
        val maxSelectNum = if (mimeType == PictureMimeType.ofVideo()) 1 else 9
        // The rationale string is shown when permissions need explaining. Only one of onGranted or
        // onFailed is expected to run for each request.
        PermissionUtils.requestPermissionsWithRationale(
            (mContext as FragmentActivity),
            PermissionUtils.CAMERA_STORAGE_PERMISSIONS,
            "发布动态需要照片的读写权限",
            object : PermissionUtils.PermissionCallback {
                // The result comes back to the FragmentActivity that mContext is cast to, under
                // PictureConfig.CHOOSE_REQUEST, so that activity has to handle it.
                override fun onGranted() {
                    // configures the picture selector and starts it for result with request code 188
                    PictureSelector.create(mContext as FragmentActivity)
                        .openGallery(mimeType)
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(maxSelectNum)
                        .minSelectNum(1)
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .previewImage(true)
                        .isCamera(true)
                        .imageFormat(".png")
                        .isZoomAnim(true)
                        .sizeMultiplier(0.5F)
                        .compress(true)
                        .isGif(true)
                        .previewVideo(true)
                        .previewEggs(true)
                        .minimumCompressSize(200)
                        .synOrAsy(true)
                        .videoQuality(1)
                        .videoMaxSecond(30)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                }

                // A denied request only shows a toast, and the picker is not opened.
                override fun onFailed() {
                    ToastUtils.showToast("权限请求失败")
                }

            }
        )


    }

}

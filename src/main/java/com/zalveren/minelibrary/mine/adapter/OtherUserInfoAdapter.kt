/*
 * Binds another user's profile screen as a multi-type list, where each OtherUserInfoMultiData row
 * carries an itemType from 0 to 10. The init block maps each type to a layout, and convert maps it
 * to binding code. Several types share one layout (1 and 7; 2, 5 and 8; 3 and 4; 9 and 10), so the
 * branch, not the layout, decides what appears. Nested RecyclerViews get a fresh inner adapter on
 * every bind. That adapter is fed by rows built here from the user's base and ext fields, or by
 * the team-list service. Some types hand all their binding to helper functions imported from the
 * module.
 */
package com.zalveren.minelibrary.mine.adapter

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.bean.MenuItemData
import com.zalveren.library.commonlibrary.bean.OtherUserInfoMultiData
import com.zalveren.library.commonlibrary.route.server.ARouterGetNimTeamListServer
import com.zalveren.library.commonlibrary.route.server.NimTeam
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithRound
import com.zalveren.library.commonlibrary.widget.divider.LinerItemDecoration
import com.zalveren.library.model.OtherUserInfoEntity
import com.zalveren.library.orm_library.db_bean.Industry
import com.zalveren.library.orm_library.db_utils.DBManager
import com.zalveren.library.orm_library.greendao.dao.IndustryDao
import com.zalveren.minelibrary.R
import com.zalveren.minelibrary.adapterOtherInfo
import com.zalveren.minelibrary.adapterPersonaList
import com.zalveren.minelibrary.adapterUserInterest
import com.zalveren.minelibrary.degreeList
import com.zalveren.minelibrary.incomeList
import com.zalveren.minelibrary.initOtherOrMineInfo

class OtherUserInfoAdapter(val datas: List<OtherUserInfoMultiData>) :
    BaseMultiItemQuickAdapter<OtherUserInfoMultiData, BaseViewHolder>(datas) {

    /**
     * Each itemType must be registered here before rows of that type are bound, and the branches
     * in convert use the same numbers, so adding a type means changing both places.
     */
    init {
        addItemType(0, R.layout.item_otheruserinfo_info)
        addItemType(
            1,
            R.layout.item_otheruserinfo_dynamic
        )
        addItemType(
            2,
            R.layout.item_otheruserinfo_data
        )
        addItemType(3, R.layout.item_otheruserinfo_tag)
        addItemType(4, R.layout.item_otheruserinfo_tag)
        addItemType(
            5,
            R.layout.item_otheruserinfo_data
        )
        addItemType(
            6,
            R.layout.item_otheruserinfo_group
        )
        addItemType(
            7,
            R.layout.item_otheruserinfo_dynamic
        )
        addItemType(
            8,
            R.layout.item_otheruserinfo_data
        )
        addItemType(
            9,
            R.layout.item_otheruserinfo_ranking
        )
        addItemType(
            10,
            R.layout.item_otheruserinfo_ranking
        )
    }

    /**
     * Builds label/value rows for the basic-info card in a fixed order: weight, occupation, then
     * personal intro; a missing field yields no row, so the list may be empty.
     */
    private fun buildBaseInfoItems(data: OtherUserInfoMultiData): ArrayList<MenuItemData> {
        val list = ArrayList<MenuItemData>()
        val base = data.other.info.base
        if (!base.weight.isNullOrEmpty()) {
            // A weight of "0" counts as unset, so "0" gives no row while "55" gives "55kg".
            if ("0" != base.weight) {
                val menuDesc = base.weight + "kg"
                list.add(MenuItemData("体      重", menuDesc))
            }
        }

        // The job code is resolved through the local Industry table; when no row matches, unique()
        // gives null and no occupation row is added.
        val orm: Industry? =
            DBManager.getInstance().daoSession.industryDao.queryBuilder()
                .where(IndustryDao.Properties.IndId.eq(base.job))
                .unique()
        orm?.let { item ->
            list.add(MenuItemData("职      业", item.industry))
        }

        // Unlike weight, any non-empty intro text is shown, even "0".
        if (!base.user_intro.isNullOrEmpty()) {
            list.add(MenuItemData("个      性", base.user_intro))
        }
        return list
    }

    /**
     * Builds the partner-requirement rows in the order residence, age range, height range, weight
     * range, minimum degree and minimum income, skipping each one whose value is missing or "0".
     */
    private fun buildMateConditionItems(data: OtherUserInfoMultiData): ArrayList<MenuItemData> {
        val list = ArrayList<MenuItemData>()
        val ext = data.other.info.ext
        // Residence has no "0" check and is shown exactly as given.
        if (!ext.live_province.isNullOrEmpty()) {
            list.add(MenuItemData("现居住地", ext.live_province))
        }

        if (!ext.min_age.isNullOrEmpty()) {
            // Only min_age is checked and max_age is appended as is, so min "20" with max "30"
            // gives 20岁-30岁.
            if ("0" != ext.min_age) {
                // Html.fromHtml resolves the numeric entity references in the label into plain
                // characters, and toString keeps only the text.
                val menuName = Html.fromHtml("年&#12288;&#12288;龄").toString()
                val menuDesc =
                    ext.min_age.toString() + "岁" + "-" + ext.max_age + "岁"
                list.add(MenuItemData(menuName, menuDesc))
            }
        }

        // Height and weight texts are built first and added afterwards, each only if non-empty, so
        // the height row always comes before the weight row.
        var menuHeightDesc = ""
        var menuWeightDesc = ""
        if (!ext.min_height.isNullOrEmpty()) {
            if ("0" != ext.min_height) {
                // The height text keeps a trailing space after the second "cm".
                menuHeightDesc =
                    ext.min_height.toString() + "cm" + "-" + ext.max_height + "cm "
            }
        }

        if (!ext.min_weight.isNullOrEmpty()) {
            if ("0" != ext.min_weight) {
                menuWeightDesc =
                    ext.min_weight.toString() + "kg" + "-" + ext.max_weight + "kg"
            }
        }

        if (menuHeightDesc.isNotEmpty()) {
            val menuName = Html.fromHtml("身&#12288;&#12288;高").toString()
            list.add(MenuItemData(menuName, menuHeightDesc))
        }

        if (menuWeightDesc.isNotEmpty()) {
            val menuName = Html.fromHtml("体&#12288;&#12288;重").toString()
            list.add(MenuItemData(menuName, menuWeightDesc))
        }
        if (!ext.min_degree.isNullOrEmpty()) {
            if ("0" != ext.min_degree) {
                // The code is a one-based index, so "3" reads degreeList[2]; the string must parse
                // as an Int and fall within the list's size.
                ext.min_degree?.let { str ->
                    val menuDesc = degreeList[str.toInt() - 1]
                    list.add(MenuItemData("最低学历", menuDesc))
                }
            }
        }

        if (!ext.min_income.isNullOrEmpty()) {
            if ("0" != ext.min_income) {
                ext.min_income?.let { str ->
                    val menuDesc = incomeList[str.toInt() - 1]
                    list.add(MenuItemData("最低收入", menuDesc))
                }
            }
        }
        return list
    }

    /**
     * The count comes straight from datas, the same list that was passed to the base class.
     */
    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * Runs on every bind, including when a recycled holder is rebound, so each branch re-creates
     * its nested adapter and listeners instead of keeping earlier ones.
     */
    override fun convert(helper: BaseViewHolder, item: OtherUserInfoMultiData) {
        when (item.itemType) {
            0 -> {
                adapterOtherInfo(helper, item)
            }

            1 -> {
                //动态列表
                val dynamicImgList = helper.getView<RecyclerView>(R.id.dynamicImgList)
                // The placeholder image is hidden whenever this branch binds; type 7 shares this
                // layout but leaves it untouched.
                val defaultImg = helper.getView<ImageView>(R.id.defaultImg)
                defaultImg.visibility = View.GONE
                dynamicImgList.layoutManager = LinearLayoutManager(dynamicImgList.context, LinearLayoutManager.HORIZONTAL, false)
                // Thumbnails come from the user's moments, each loaded with rounding 6 and a
                // placeholder shown while loading and on error.
                dynamicImgList.adapter =
                        object : BaseQuickAdapter<OtherUserInfoEntity.InfoBean.MomentsBean, BaseViewHolder>(
                            R.layout.item_moments_list,
                            item.other.info.moments
                        ) {

                            override fun convert(
                                holder: BaseViewHolder?,
                                bean: OtherUserInfoEntity.InfoBean.MomentsBean?
                            ) {
                                val momentsImg = holder!!.getView<ImageView>(R.id.momentsImg)
                                // A null bean leaves the recycled ImageView showing whatever image
                                // it had before.
                                bean?.let { it ->
                                    momentsImg.loadWithRound(it.url, 6) { builder ->
                                        builder.placeholder(R.drawable.ic_placeholder)
                                        builder.error(R.drawable.ic_placeholder)
                                    }
                                }
                            }
                        }
                val arrowImg = helper.getView<ImageView>(R.id.arrowImg)
                // Tapping the arrow or any thumbnail opens the moment list for this user's oid;
                // the tapped position is not passed on.
                arrowImg.setOnClickListener {
                    ARouter.getInstance()
                        .build("/moment/MomentListActivity")
                        .withLong("userId", item.other.oid.toLong())
                        .navigation()
                }
                (dynamicImgList.adapter as BaseQuickAdapter<*, *>).setOnItemClickListener { adapter, view, position ->
                    ARouter.getInstance()
                        .build("/moment/MomentListActivity")
                        .withLong("userId", item.other.oid.toLong())
                        .navigation()
                }
            }

            2 -> {
                //基本资料
                val userDataList = helper.getView<RecyclerView>(R.id.userDataList)
                userDataList.layoutManager = LinearLayoutManager(userDataList.context, LinearLayoutManager.VERTICAL, false)
                // Rows are rebuilt on every bind, and that includes a database query for the
                // occupation.
                userDataList.adapter =
                        object : BaseQuickAdapter<MenuItemData, BaseViewHolder>(
                            R.layout.item_otheruserinfo_datalist,
                            buildBaseInfoItems(item)
                        ) {

                            override fun convert(helper: BaseViewHolder, menu: MenuItemData) {
                                helper.setText(R.id.nameText, menu.menuName)
                                helper.setText(R.id.valueText, menu.menuDesc)
                            }
                        }
            }

            // Types 3 and 4 share the tag layout and differ only in the number passed to
            // adapterUserInterest.
            3 -> {
                adapterUserInterest(helper, item, 1)
            }

            4 -> {
                adapterUserInterest(helper, item, 2)
            }

            5 -> {
                //交友条件
                val userDataList = helper.getView<RecyclerView>(R.id.userDataList)
                // The data layout is shared with types 2 and 8, and of those three branches only
                // this one sets the title text.
                helper.setText(R.id.itemText, "征友条件")
                userDataList.layoutManager = LinearLayoutManager(userDataList.context, LinearLayoutManager.VERTICAL, false)
                userDataList.adapter =
                        object : BaseQuickAdapter<MenuItemData, BaseViewHolder>(
                            R.layout.item_otheruserinfo_datalist,
                            buildMateConditionItems(item)
                        ) {

                            override fun convert(helper: BaseViewHolder, menu: MenuItemData) {
                                helper.setText(R.id.nameText, menu.menuName)
                                helper.setText(R.id.valueText, menu.menuDesc)
                            }
                        }
            }

            6 -> {
                // The "more" link uses the shared listener object, which opens the contact screen
                // with selectTab 1.
                helper.getView<TextView>(R.id.groupMore).setOnClickListener(
                    ContactPageClickListener
                )
                val groupList = helper.getView<RecyclerView>(R.id.groupList)
                groupList.layoutManager = LinearLayoutManager(groupList.context, LinearLayoutManager.VERTICAL, false)
                val builder = LinerItemDecoration.Builder(
                    groupList.context,
                    LinearLayoutManager.VERTICAL
                )
                builder.setMargins(R.dimen.dp_50, R.dimen.dp_0, R.dimen.dp_0, R.dimen.dp_0)
                // Without this check, each rebind of a recycled holder would stack one more
                // divider on the same RecyclerView.
                if (groupList.itemDecorationCount == 0) {
                    groupList.addItemDecoration(LinerItemDecoration(builder))
                }

                // Team ids are turned into strings and passed to the team-list service, which is
                // looked up through ARouter by its interface.
                val list = ArrayList<String>()
                item.other.info.teams.forEach {
                    list.add(it.tid.toString())
                }
                // The adapter is assigned only inside the getTeamList callback, so until that
                // callback runs the list keeps whatever adapter it had before, possibly one from a
                // previous binding.
                ARouter.getInstance()
                    .navigation(ARouterGetNimTeamListServer::class.java)
                    .getTeamList(list) { teamList ->
                        groupList.adapter =
                                object : BaseQuickAdapter<NimTeam, BaseViewHolder>(
                                    R.layout.item_teams_list,
                                    teamList
                                ) {
                                    override fun convert(
                                        helper: BaseViewHolder,
                                        teamsitem: NimTeam
                                    ) {
                                        val groupImg = helper.getView<ImageView>(R.id.groupImg)
                                        val groupName = helper.getView<TextView>(R.id.groupName)
                                        val groupDesc = helper.getView<TextView>(R.id.groupDesc)
                                        groupImg.loadWithCircle(teamsitem.teamIcon) { builder ->
                                            builder.placeholder(R.drawable.message_team_default_icon)
                                            builder.error(R.drawable.message_team_default_icon)
                                        }
                                        groupName.text = teamsitem.teamName
                                        groupDesc.text = teamsitem.teamIntroduce
                                    }

                                    override fun getItemCount(): Int {
                                        // Caps the list at three rows once there are four or more
                                        // teams; with fewer, the base count is used, so exactly
                                        // three teams also show three rows.
                                        return if (data.size >= 4) 3 else super.getItemCount()
                                    }
                                }
                    }
            }

            7 -> {
                //认证信息
                val arrowImg = helper.getView<ImageView>(R.id.arrowImg)
                // This type reuses the dynamic layout, so the arrow that opens moments is hidden
                // and the title text is replaced.
                arrowImg.visibility = View.GONE
                helper.setText(R.id.dynamicText, "认证信息")
                val dynamicImgList = helper.getView<RecyclerView>(R.id.dynamicImgList)

                val list = ArrayList<Int>()
                val isBandPhone = item.other.info.isBandPhone
                val isRole = item.other.info.isRole

                // Exactly two badges are always shown: bound phone only when isBandPhone is 1,
                // then ic_role only when isRole equals 7 and ic_unrole for any other value.
                if (1 == isBandPhone) {
                    list.add(R.drawable.ic_bindphone)
                } else {
                    list.add(R.drawable.ic_unbindphone)
                }

                if (7 == isRole) {
                    list.add(R.drawable.ic_role)
                } else {
                    list.add(R.drawable.ic_unrole)
                }

                dynamicImgList.layoutManager = LinearLayoutManager(dynamicImgList.context, LinearLayoutManager.HORIZONTAL, false)
                dynamicImgList.adapter =
                        object : BaseQuickAdapter<Int, BaseViewHolder>(
                            R.layout.item_otheruser_renzheng_list,
                            list
                        ) {

                            override fun convert(holder: BaseViewHolder?, resId: Int) {
                                val renzhengImg = holder!!.getView<ImageView>(R.id.renzhengImg)
                                // Items are drawable resource ids, which Glide loads directly into
                                // the badge.
                                Glide.with(renzhengImg.context).load(resId).into(renzhengImg)
                            }
                        }
            }

            8 -> {
                // Type 8 reuses the data layout, but all of its binding is done by
                // initOtherOrMineInfo.
                initOtherOrMineInfo(helper, item)
            }

            9 -> {
                // Types 9 and 10 share the ranking layout; 9 is filled by adapterPersonaList,
                // while 10 only sets its title text.
                adapterPersonaList(helper, item)
            }

            10 -> {
                //礼物榜单
                helper.setText(R.id.rankingText, "礼物榜单")
            }
        }

    }
}

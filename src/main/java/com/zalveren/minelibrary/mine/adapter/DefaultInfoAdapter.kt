/*
 * Renders a multi-type profile list as placeholder rows. Each item's itemType picks one of eleven
 * registered layouts, and convert fills dashes or hides and shows views. The constructor registers
 * every type before any binding, because the base adapter inflates rows from that type-to-layout
 * map. Only types 0, 1 and 2 get any binding. The list passed in is kept in datas and reused as
 * the source of the nested list in type-2 rows.
 */
package com.zalveren.minelibrary.mine.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.bean.OtherUserInfoMultiData
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setInvisible
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.minelibrary.R

class DefaultInfoAdapter : BaseMultiItemQuickAdapter<OtherUserInfoMultiData, BaseViewHolder> {

    /**
     * The same list handed to the base adapter; type-2 rows read it to back their nested list.
     */
    val datas: List<OtherUserInfoMultiData>

    constructor(datas: List<OtherUserInfoMultiData>) : super(datas) {
        this.datas = datas
        // Several types share a layout: 1 and 7 use dynamic, 2, 5 and 8 use data, 3 and 4 use tag,
        // 9 and 10 use ranking. Only the type number decides which convert branch runs.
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
        addItemType(10, R.layout.item_otheruserinfo_ranking)
    }

    /**
     * Types 3 through 10 match no branch of the when, so their rows show the inflated layout as
     * is.
     */
    override fun convert(helper: BaseViewHolder, item: OtherUserInfoMultiData) {
        when (item.itemType) {
            0 -> {
                helper.setText(R.id.nickNameText, "————")
                helper.setText(R.id.areaText, "——")
                // Invisible views keep their space in the row, while liveLayout below is gone and
                // takes no space.
                helper.getView<View>(R.id.sexText).setInvisible()
                helper.getView<View>(R.id.userGrade).setInvisible()
                helper.getView<View>(R.id.roleGrade).setInvisible()
                helper.getView<View>(R.id.moodText).setInvisible()
                helper.getView<View>(R.id.liveLayout).setGone()
            }

            1 -> {
                val defaultImg = helper.getView<ImageView>(R.id.defaultImg)
                helper.getView<View>(R.id.arrowImg).setGone()
                defaultImg.setVisible()
                defaultImg.setImageResource(R.drawable.ic_placeholder)
            }

            2 -> {
                val recyclerView = helper.getView<RecyclerView>(R.id.userDataList)
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
                // The nested list always counts four rows, whatever the size of datas: a dash row
                // per item (each ignores its item), past them the library's blank load-more row. A
                // new layout manager and adapter are set every time this row is bound.
                recyclerView.adapter = object : BaseQuickAdapter<OtherUserInfoMultiData, BaseViewHolder>(R.layout.item_otheruserinfo_datalist, datas) {
                    override fun getItemCount(): Int {
                        return 4
                    }
                    override fun convert(helper: BaseViewHolder, item: OtherUserInfoMultiData) {
                        helper.setText(R.id.nameText, "————")
                        helper.setText(R.id.valueText, "————")
                    }
                }
            }
        }
    }
}

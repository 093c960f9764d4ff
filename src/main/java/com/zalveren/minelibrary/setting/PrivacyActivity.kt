/*
 * Shows a privacy settings screen as a vertical list of four menu rows: three switches and a last
 * row that opens a single-choice popup. initData asks the presenter for the current values, which
 * come back through showPrivacy. A switch tap goes through onClick, which sends a key and "1" or
 * "0" and records the opposite state in restoreChecked. A popup confirm sends the chosen radio
 * button id under "saveme". When an update fails, updatePrivacyFail puts back restoreChecked or
 * preText. menuData is shared with the adapter and changed in place, then redrawn with
 * notifyItemChanged.
 */
package com.zalveren.minelibrary.setting

import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.bean.MenuItemData
import com.zalveren.library.commonlibrary.popwindow.SingleChoicePopupWindow
import com.zalveren.library.commonlibrary.widget.CommonMenuItemView
import com.zalveren.library.commonlibrary.widget.divider.LinerItemDecoration
import com.zalveren.library.model.PrivacyInfoResult
import com.zalveren.minelibrary.MineBaseActivity
import com.zalveren.minelibrary.R
import com.zalveren.minelibrary.setting.contract.PrivacyView
import com.zalveren.minelibrary.setting.contract.PrivacyPresenter

import kotlinx.android.synthetic.main.layout_activity_privacy.*

@Route(path = "/mine/PrivacyActivity")
class PrivacyActivity : MineBaseActivity<PrivacyPresenter>(),
        PrivacyView, View.OnClickListener{

    override fun initData() {
        mPresenter.getPrivacyInfo()
    }
    // Item clicks on the switch rows do nothing here; those rows are handled by the switch click
    // listener that convert sets, which routes to onClick.
    override fun initListener() {
        (menuList.adapter as PrivacyAdapter).setOnItemClickListener { ad, v, pos->
            if(pos==menuData.lastIndex){
                // The shown text is saved once before any pick overwrites it, so cancel or a
                // failed update can put it back.
                preText=menuData.last().menuDesc
                val window=SingleChoicePopupWindow(this)
                // The popup is built from saveArr with 0 as its second argument, and each radio
                // change copies that button's text into the last row's menuDesc at once, before
                // any confirm.
                window.setTitle("情感状态").addChoices(saveArr,0, RadioGroup.OnCheckedChangeListener { group, i ->
                    val button=window.getmRadioGroup().getChildAt(i) as RadioButton
                    menuData.last().menuDesc=button.text.toString()
                })
                        .setCancelClickListener(View.OnClickListener { view ->
                            window.dismiss()
                            // Cancel puts back the text saved in preText and redraws only that
                            // row.
                            menuData.last().menuDesc=preText
                            (menuList.adapter as PrivacyAdapter).notifyItemChanged(menuData.lastIndex)
                        }).setChoiceListener(object : SingleChoicePopupWindow.OnChoiceListener{
                            override fun onChoiceConfirmed(sex: Int, s: String) {
                                window.dismiss()
                                // Clearing restoreChecked stops a failed popup save from flipping
                                // a switch, since updatePrivacyFail only resets a switch when
                                // restoreChecked is non-null.
                                restoreChecked=null
                                // The value sent is the checked radio button's view id as a
                                // string, not the choice text.
                                mPresenter.updatePrivacyInfo(menuData.lastIndex,"saveme",
                                        window.getmRadioGroup().checkedRadioButtonId.toString()
                                )
                                (menuList.adapter as PrivacyAdapter).notifyItemChanged(menuData.lastIndex)
                            }

                        }).show()
            }
        }
    }
    override fun initView() {
        menuList.layoutManager=LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        val builder = LinerItemDecoration.Builder(this, LinearLayoutManager.VERTICAL)
        // The divider is inset by dp_15 on the first margin argument and dp_0 on the others, and a
        // divider is drawn under the last row too.
        builder.setMargins(R.dimen.dp_15, R.dimen.dp_0, R.dimen.dp_0, R.dimen.dp_0)
        builder.setShowLastDivider(true)
        menuList.addItemDecoration(LinerItemDecoration(builder))
        // The adapter is given menuData itself, so changing an item's menuDesc and calling
        // notifyItemChanged redraws from the same objects.
        menuList.adapter=
                PrivacyAdapter(R.layout.commonmenu_item,this@PrivacyActivity.menuData)
    }
    override fun initTitle(): String {
        return "隐私"
    }
    override fun initLayoutId(): Int {
        return R.layout.layout_activity_privacy
    }

    // Order matters: onClick maps index 0, 1 and 2 to the keys "nofriend_c", "nearby" and
    // "phonelist", and the last entry is the popup row.
    var menuData: List<MenuItemData> = listOf(
            MenuItemData("禁止陌生人评论", true),
            MenuItemData("在\"附近\"中隐身", true),
            MenuItemData("禁止推荐给通讯录好友", true),
            MenuItemData("情感状态", "所有人", true))
    // Starts equal to the last row's initial description, so an early cancel restores the default
    // text.
    var preText="所有人"
    // What a failed switch update puts back; null while a popup pick is being saved.
    var restoreChecked: Boolean?=null

    override fun onClick(v: View?) {
        // the switch's tag holds its adapter position
        val index=v?.tag
        // The cast assumes only switches are wired here; isChecked already holds the state after
        // the tap.
        val checked=(v as CompoundButton).isChecked
        // Example: turning a switch on gives checked true and restoreChecked false, so a failed
        // update turns it back off.
        restoreChecked=!checked
        // The tag comes back as Any?, so only the Int positions 0, 1 and 2 match; any other tag
        // sends nothing.
        if(index==0){
            mPresenter.updatePrivacyInfo(0,"nofriend_c",if(checked) "1" else "0")
        }else if(index==1){
            mPresenter.updatePrivacyInfo(1,"nearby",if(checked) "1" else "0")
        }else if (index==2){
            mPresenter.updatePrivacyInfo(2,"phonelist",if(checked) "1" else "0")
        }
    }

    // getChildAt counts attached views, not adapter positions, so this only lines up while all
    // three switch rows are laid out from the top.
    override fun showPrivacy(result: PrivacyInfoResult) {
        (menuList.getChildAt(0) as CommonMenuItemView).menu_switch.isChecked="1"==result.nofriend_c
        (menuList.getChildAt(1) as CommonMenuItemView).menu_switch.isChecked="1"==result.nearby
        (menuList.getChildAt(2) as CommonMenuItemView).menu_switch.isChecked="1"==result.phonelist
    }

    // A failed switch tap puts the switch back to what it showed before the tap; a failed popup
    // pick leaves the switch alone.
    override fun updatePrivacyFail(position:Int) {
        // let runs only for a non-null restoreChecked, that is, after a switch tap.
        restoreChecked?.let { (menuList.getChildAt(position) as CommonMenuItemView).menu_switch.isChecked=it }
        // With all four rows attached, childCount-1 is 3, the popup row, so its text reverts to
        // preText.
        if(position==menuList.childCount-1){
            menuData.last().menuDesc=preText
            (menuList.adapter as PrivacyAdapter).notifyItemChanged(menuData.lastIndex)
        }
    }

    // Choices shown in the popup, in order; the first matches the last row's default description.
    val saveArr= arrayOf<String>("所有人", "好友", "我关注的人", "关注我的人")

    override fun initPresenter(): PrivacyPresenter {
        return PrivacyPresenter(this)
    }

    inner class PrivacyAdapter(layoutResId:Int,dataList: List<MenuItemData>)
        :BaseQuickAdapter<MenuItemData,BaseViewHolder>(layoutResId,dataList){
        /**
         * Each row is bound from its MenuItemData, then its switch is tagged with the adapter
         * position and given the activity as click listener, which is how every switch tap reaches
         * onClick.
         */
        override fun convert(helper: BaseViewHolder?, item: MenuItemData?) {
            helper?.getView<CommonMenuItemView>(R.id.commonMenuItem)?.setMenuData(item)
            helper?.getView<CommonMenuItemView>(R.id.commonMenuItem)?.menu_switch?.tag=helper!!.adapterPosition
            helper?.getView<CommonMenuItemView>(R.id.commonMenuItem)?.menu_switch?.setOnClickListener(this@PrivacyActivity)
        }
    }
}

/*
 * Lets the user edit six partner-search conditions in a one-column list and submit them through
 * the presenter. Each row is a MultiMenuItemData in contentDatas, and its dataText holds the shown
 * value as plain text. initListeners seeds that text from the "ext" extra. Tapping a row opens a
 * picker, or a city screen launched for a result, which writes back into dataText and redraws just
 * that row through changeState. Tapping the header's right title parses every row back into
 * extbean and calls presenter.updateUserInfo, and a response code of 1000 returns extbean to the
 * caller and closes the screen. initListeners and initData both use content.adapter, so they rely
 * on initViews having set it first.
 */
package com.zalveren.minelibrary.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.bean.MultiMenuItemData
import com.zalveren.library.commonlibrary.popwindow.CommonChoosePopWindow
import com.zalveren.library.commonlibrary.popwindow.IncomePopWindow
import com.zalveren.library.commonlibrary.popwindow.SingleChoicePopupWindow
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.model.LoginResultEntity
import com.zalveren.minelibrary.MineBaseActivity
import com.zalveren.minelibrary.R
import com.zalveren.minelibrary.degreeList
import com.zalveren.minelibrary.incomeList
import com.zalveren.minelibrary.mine.contract.IPerfectConditionsPresenter
import com.zalveren.minelibrary.mine.contract.PerfectConditionsPresenter
import com.zalveren.minelibrary.mine.contract.ResponseView
import kotlinx.android.synthetic.main.layout_perfectconditions.*

@Route(path = "/mine/PerfectConditionsActivity")
class PerfectConditionsActivity : MineBaseActivity<IPerfectConditionsPresenter>(),
    ResponseView,
    IncomePopWindow.OnIncomeSelectedListener,
    View.OnClickListener {
    override fun initTitle2(): String {
        return "完善征友条件"
    }

    // Row order is fixed and carries meaning: the positions 0 to 5 are matched by index in
    // initListeners, initData, onClick and onItemSelected, so inserting or reordering a row means
    // updating every one of those when branches.
    val contentDatas: List<MultiMenuItemData> = listOf(
        MultiMenuItemData(1, "现居住地", "请选择"),
        MultiMenuItemData(1, "年龄", "请选择"),
        MultiMenuItemData(1, "身高", "请选择"),
        MultiMenuItemData(1, "体重", "请选择"),
        MultiMenuItemData(1, "最低学历", "请选择"),
        MultiMenuItemData(1, "最低收入", "请选择")
    )

    // Request code for the city picker
    val chooseCity = 1001
    // Redraws only the one row whose dataText was just changed, so the adapter rebinds it through
    // convert.
    private fun changeState(position: Int) {
        content.adapter?.notifyItemChanged(position)
    }

    override fun initListeners() {
        // Does nothing when the "ext" extra is absent, and the rows keep their initial text.
        intent.getSerializableExtra("ext")?.let {
            it as LoginResultEntity.InfoBean.ExtBean
            contentDatas.forEachIndexed { index, multiMenuItemData ->
                when (index) {
                    0 -> {
                        multiMenuItemData.dataText = it.live_province
                    }
                    1 -> {
                        // Range rows are filled only when the minimum is non-empty, and they use
                        // the same "min-max" form with unit suffixes that the pickers write and
                        // onClick later parses, for example min_age 25 and max_age 30 give
                        // "25岁-30岁".
                        if (it.min_age.isNotEmpty()) {
                            multiMenuItemData.dataText =
                                "${it.min_age}岁-${it.max_age}岁"
                        }
                    }
                    2 -> {
                        if (it.min_height.isNotEmpty()) {
                            multiMenuItemData.dataText =
                                "${it.min_height}cm-${it.max_height}cm"
                        }
                    }
                    3 -> {
                        if (it.min_weight.isNotEmpty()) {
                            multiMenuItemData.dataText =
                                "${it.min_weight}kg-${it.max_weight}kg"
                        }
                    }
                    4 -> {
                        // Stored as a 1-based index into the degree list
                        if (!it.min_degree.isNullOrEmpty() && it.min_degree.toInt() > 0) {
                            // A stored min_degree of "3" shows degreeList[2]. Values of 0 or less
                            // leave the row unchanged.
                            multiMenuItemData.dataText = degreeList[it.min_degree.toInt() - 1]
                        }
                    }
                    5 -> {
                        // Stored as a 1-based index into the income list
                        if (!it.min_income.isNullOrEmpty() && it.min_income.toInt() > 0) {
                            multiMenuItemData.dataText = incomeList[it.min_income.toInt() - 1]
                        }
                    }
                }
            }
            // Refreshes all rows at once, because several dataText values may have changed in the
            // loop above.
            content.adapter!!.notifyDataSetChanged()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_perfectconditions
    }

    // Attaches the row-tap handler, where each position opens the editor for its own condition.
    override fun initData() {
        (content.adapter as BaseQuickAdapter<*, *>).setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    // Opens the city screen for a result, and the chosen address comes back
                    // through onActivityResult under the chooseCity request code.
                    ARouter.getInstance().build("/mine/MultiLevelActivity").withString("type", "chooseCity").navigation(this, chooseCity)
                }
                1 -> {
                    // Splits the current "min-max" text to preselect both wheels. With a single
                    // piece, such as no range yet, the second selection is passed as empty.
                    val tempInfo = contentDatas[1].dataText.split("-")
                    CommonChoosePopWindow(this)
                        .setTitle("期望年龄")
                        .setFirstSelected(tempInfo[0])
                        .setSecondSelected(if (tempInfo.size == 1) "" else tempInfo[1])
                        .setMode(1000)
                        .setListener(object : CommonChoosePopWindow.OnChooseListener {
                            override fun onConfirm(data1: String, data2: String) {
                                // Strips the unit so the two choices can be compared as numbers,
                                // and the smaller one is placed first. For example, picks of "30岁"
                                // and "25岁" are stored as "25岁-30岁".
                                val int1 = data1.replace("岁", "").toInt()
                                val int2 = data2.replace("岁", "").toInt()

                                contentDatas[1].dataText =
                                    if (int1 < int2) "$data1-$data2" else "$data2-$data1"
                                changeState(1)
                            }
                        }).showPopupWindow()

                }
                2 -> {
                    val tempInfo = contentDatas[2].dataText.split("-")
                    CommonChoosePopWindow(this)
                        .setTitle("期望身高")
                        .setFirstSelected(tempInfo[0])
                        .setSecondSelected(if (tempInfo.size == 1) "" else tempInfo[1])
                        .setMode(2000)
                        .setListener(object : CommonChoosePopWindow.OnChooseListener {
                            override fun onConfirm(data1: String, data2: String) {
                                // Same ordering as the age picker, using the cm suffix: "180cm"
                                // and "160cm" become "160cm-180cm".
                                val int1 = data1.replace("cm", "").toInt()
                                val int2 = data2.replace("cm", "").toInt()

                                contentDatas[2].dataText =
                                    if (int1 < int2) "$data1-$data2" else "$data2-$data1"
                                changeState(2)
                            }
                        }).showPopupWindow()
                }
                3 -> {
                    val tempInfo = contentDatas[3].dataText.split("-")
                    CommonChoosePopWindow(this)
                        .setTitle("期望体重")
                        .setFirstSelected(tempInfo[0])
                        .setSecondSelected(if (tempInfo.size == 1) "" else tempInfo[1])
                        .setMode(3000)
                        .setListener(object : CommonChoosePopWindow.OnChooseListener {
                            override fun onConfirm(data1: String, data2: String) {
                                // Same ordering as the age picker, using the kg suffix.
                                val int1 = data1.replace("kg", "").toInt()
                                val int2 = data2.replace("kg", "").toInt()

                                contentDatas[3].dataText =
                                    if (int1 < int2) "$data1-$data2" else "$data2-$data1"
                                changeState(3)
                            }
                        }).showPopupWindow()
                }
                4 -> {
                    // Preselects the current degree, and falls back to the first entry when the
                    // row text is not one of degreeList's values.
                    var checkedIndex = degreeList.indexOf(contentDatas[4].dataText)
                    if (checkedIndex == -1) checkedIndex = 0
                    val allDegrees =
                        SingleChoicePopupWindow(this)
                            .addChoices(
                                degreeList.toTypedArray(),
                                checkedIndex,
                                RadioGroup.OnCheckedChangeListener { _, _ -> })
                            .setTitle("学历")
                    // The cancel and confirm handlers both dismiss the popup themselves. On
                    // confirm, the chosen label is stored as the row text, and onClick later turns
                    // it back into a 1-based index.
                    allDegrees.setCancelClickListener { allDegrees.dismiss() }
                        .setChoiceListener(object :
                            SingleChoicePopupWindow.OnChoiceListener {
                            override fun onChoiceConfirmed(choiceIndex: Int, choice: String) {
                                allDegrees.dismiss()
                                contentDatas[4].dataText = choice
                                changeState(4)
                            }
                        })
                    allDegrees.show()
                }
                5 -> {
                    // Income selection comes back through onItemSelected, because this activity is
                    // registered as the popup's listener.
                    IncomePopWindow(this).setListener(this).setSelectedIncome(contentDatas[5].dataText).showPopupWindow()
                }
            }
        }
    }

    override fun initViews() {
        pageHeader.setRightTitle("确认")
        pageHeader.setRightTitleColor(resources.getColor(R.color.color_604FFF))
        pageHeader.setRightTitleClick(this)
        content.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The adapter is given contentDatas itself, so writing a row's dataText and then notifying
        // is enough to update the screen.
        content.adapter =
            object :
                BaseQuickAdapter<MultiMenuItemData, BaseViewHolder>(R.layout.item_perfectconditions, contentDatas) {
                override fun convert(helper: BaseViewHolder, item: MultiMenuItemData) {
                    helper.setText(R.id.nameItem, item.headName)
                    val textItem = helper.getView<TextView>(R.id.textItem)
                    // Null or empty text, or the literal "0", is shown as the row's own heading in
                    // the lighter colour. Any other text is shown as the value in the darker
                    // colour.
                    if (item.dataText.isNullOrEmpty() || "0" == item.dataText) {
                        helper.setText(R.id.textItem, item.headName)
                        textItem.setTextColor(resources.getColor(R.color.color_A6B0BD))
                    } else {
                        helper.setText(R.id.textItem, item.dataText)
                        textItem.setTextColor(resources.getColor(R.color.color_55637F))
                    }
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK, or that carry other request codes, leave the rows
        // unchanged.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == chooseCity) {
                // The row takes the "address" extra, which is null when the returned intent is
                // missing.
                contentDatas[0].dataText = data?.getStringExtra("address")
                changeState(0)
            }
        }
    }

    // Copies the chosen values into extbean and submits them
    override fun onClick(v: View?) {
        // Rows with null or empty text are skipped, so their fields on extbean keep whatever they
        // already held.
        contentDatas.forEachIndexed { index, multiMenuItemData ->
            if (!multiMenuItemData.dataText.isNullOrEmpty()) {
                when (index) {
                    0 -> {
                        extbean.live_province = multiMenuItemData.dataText
                    }
                    1 -> {
                        // Reverses the picker format: "25岁-30岁" loses its suffixes to become
                        // "25-30", and then splits into min_age 25 and max_age 30.
                        val split =
                            multiMenuItemData.dataText.replace("岁", "").split("-")
                        extbean.min_age =
                            split[0]
                        extbean.max_age =
                            split[1]
                    }
                    2 -> {
                        val split =
                            multiMenuItemData.dataText.replace("cm", "").split("-")
                        extbean.min_height =
                            split[0]
                        extbean.max_height =
                            split[1]
                    }
                    3 -> {
                        val split =
                            multiMenuItemData.dataText.replace("kg", "").split("-")
                        extbean.min_weight =
                            split[0]
                        extbean.max_weight =
                            split[1]
                    }
                    // Stores a 1-based index, matching how initListeners reads min_degree. A label
                    // not found in degreeList gives "0".
                    4 -> {
                        extbean.min_degree =
                            (degreeList.indexOf(multiMenuItemData.dataText) + 1).toString()
                    }
                    5 -> {
                        // Stores a 1-based index into incomeList, and an unmatched label gives
                        // "0".
                        extbean.min_income =
                            (incomeList.indexOf(multiMenuItemData.dataText) + 1).toString()
                    }
                }
            }
        }
        // When extbean reports a perfectCount of 0, the user gets a toast and nothing is sent to
        // the presenter.
        if (extbean.perfectCount == 0) {
            ToastUtils.show("请完善征友条件")
            return
        }
        presenter.updateUserInfo(extbean)
    }

    // A fresh ExtBean built with this activity. onClick fills it and submits it, and onResponse
    // hands it back to the caller.
    val extbean = LoginResultEntity.InfoBean.ExtBean()
    override fun onItemSelected(income: String?) {
        contentDatas[5].dataText = income
        changeState(5)
    }

    // Only code 1000 counts as success. Any other code leaves the screen open, and nothing is
    // shown to the user.
    override fun onResponse(code: Int) {
        if (code == 1000) {
            ToastUtils.show("更新成功！")
            // Puts the submitted values into the launching intent's "ext" extra, the same key
            // initListeners reads, and returns them as the result.
            intent.putExtra("ext", extbean)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun initPresenter(): PerfectConditionsPresenter {
        return PerfectConditionsPresenter(this)
    }

}

/*
 * Shows a report screen where the user picks one of four fixed reasons from a list and submits it.
 * initView builds the list and its adapter, and initListener casts that adapter, so initView must
 * run first. Row taps and checkbox taps both go through changeSelectedPosition, which stores the
 * index in selectPosition and syncs the checkboxes. The commit button reads the chosen item and
 * passes its text, with the routed parameters, to the presenter's reportMoment.
 */
package com.zalveren.ui_moment.report

import android.os.Bundle
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.base.view.WuTaToolbarActivity
import com.zalveren.library.commonlibrary.bean.MenuItemData
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.widget.WuTaPageHeader
import com.zalveren.ui_moment.R
import com.zalveren.ui_moment.report.presenter.ReportView
import com.zalveren.ui_moment.report.presenter.ReportActivityPresenter
import kotlinx.android.synthetic.main.moment_activity_report.*

@Route(path = "/moment/ReportActivity")
class ReportActivity : WuTaToolbarActivity<ReportActivityPresenter>(), ReportView {

    // -1 means no reason is chosen yet, and the commit button refuses to submit while it stays -1.
    private var selectPosition: Int = -1

    /**
     * 举报类型
     */
    @Autowired
    @JvmField
    var reportType: String = ""

    /**
     * 被举报的用户id
     */
    @Autowired
    @JvmField
    var reportUserId: String = ""

    /**
     * 被举报内容ID
     */
    @Autowired
    @JvmField
    var reportId: String = "0"

    override fun setToolbar(builder: WuTaPageHeader.Builder): WuTaPageHeader.Builder? {
        return builder.setTitle("举报");
    }


    override fun initLayoutId(): Int {
        return R.layout.moment_activity_report
    }

    override fun initData() {

    }

    override fun initListener() {
        //Item 点击事件
        (reportList.adapter as BaseQuickAdapter<*, *>).setOnItemClickListener { adapter, view, position ->
            changeSelectedPosition(position)
        }

        //Item 里的按钮点击事件
        (reportList.adapter as BaseQuickAdapter<*, *>).setOnItemChildClickListener { adapter, view, position ->
            changeSelectedPosition(position)
        }

        mCommitBtn.setOnClickListener {
            if (selectPosition == -1) {
                ToastUtils.show("请选择举报原因")
                return@setOnClickListener
            }

            val listData = (reportList.adapter as BaseQuickAdapter<MenuItemData, *>).data[selectPosition]
            // The reason text is the name plus the description. Picking index 3 sends
            // "违法行为(诈骗、违禁品、反动言论)", while the other rows have an empty description and send only
            // their name.
            mPresenter.reportMoment(reportUserId, listData.menuName + listData.menuDesc, reportType, reportId)
        }

    }

    override fun initView() {
        // The reasons are fixed here. Their order sets the positions that selectPosition refers
        // to.
        val list = arrayListOf<MenuItemData>(
                MenuItemData("淫秽色情", ""),
                MenuItemData("垃圾广告", ""),
                MenuItemData("暴力血腥", ""),
                MenuItemData("违法行为", "(诈骗、违禁品、反动言论)")
        )
        reportList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        reportList.adapter = object : BaseQuickAdapter<MenuItemData, BaseViewHolder>(R.layout.moment_item_report_list, list) {
            override fun convert(helper: BaseViewHolder, item: MenuItemData) {
                helper.setText(R.id.itemName, item.menuName)
                helper.setText(R.id.itemDesc, item.menuDesc)
                // Registering selectBtn as a child view makes checkbox taps reach
                // setOnItemChildClickListener, so they also update the selection.
                helper.addOnClickListener(R.id.selectBtn)
            }
        }
    }

    /**
     * 切换选择
     * @param position Int
     */

    fun changeSelectedPosition(position: Int) {
        selectPosition = position
        // Only row views currently attached to the list are visited. The box whose child index
        // equals position is checked and every other one is unchecked, so at most one box stays
        // checked.
        for (i in 0..reportList.childCount - 1) {
            val checkBox = reportList.getChildAt(i).findViewById<CheckBox>(R.id.selectBtn)
            checkBox.isChecked = position == i
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //这里进行必要的初始化
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun initPresenter(): ReportActivityPresenter {
        return ReportActivityPresenter(this)
    }


}

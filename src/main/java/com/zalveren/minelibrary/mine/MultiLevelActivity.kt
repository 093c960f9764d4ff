/*
 * Shows a picker that has two modes: provinces that expand to show their cities when type is
 * "chooseCity", and otherwise a flat list of industries. initListeners asks the presenter to load
 * the data for the current mode, and the presenter hands it to showData, which installs the
 * adapter. Row taps store flat adapter positions in clickPosition and childClickPosition. The
 * header's confirm button either returns the choice as the activity result or, when updateType
 * names a profile field, asks the presenter to save it. In that case onResponse returns the result
 * once the save completes.
 */
package com.zalveren.minelibrary.mine

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.bean.MultiLevelItemData
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.widget.divider.LinerItemDecoration
import com.zalveren.minelibrary.MineBaseActivity
import com.zalveren.minelibrary.R
import com.zalveren.minelibrary.mine.contract.MultiLevelPresenter
import com.zalveren.minelibrary.mine.contract.MultiLevelView
import kotlinx.android.synthetic.main.common_recyclerview_layout.*
import kotlin.jvm.JvmField

/**
 * Callers reach this screen through this path and pass type and updateType as extras.
 */
@Route(path = "/mine/MultiLevelActivity")
class MultiLevelActivity : MineBaseActivity<MultiLevelPresenter>(), MultiLevelView,
    View.OnClickListener {

    /**
     * "chooseCity" selects city mode; any other value, including empty, selects industry mode.
     */
    @JvmField
    @Autowired
    var type = ""

    /**
     * "hometown" or "currentLocation" in city mode, or "occupation" in industry mode, makes
     * confirm save to the profile; any other value returns the choice as the activity result.
     */
    @JvmField
    @Autowired
    var updateType = ""

    /**
     * Flat adapter position of the selected first-level row, or -1 when none is selected.
     */
    var clickPosition = -1
    /**
     * Flat adapter position of the selected city row, not its index inside the province; -1 when
     * none is selected.
     */
    var childClickPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so type and updateType already hold their extras while the
        // base activity's onCreate runs.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.common_recyclerview_layout

    /**
     * The title follows the mode, so it depends on type having been injected.
     */
    override fun initTitle2(): String {
        return if ("chooseCity" == type) {
            "所在地区"
        } else {
            "职业选择"
        }
    }

    override fun initViews() {
        // The right header title acts as the confirm button and is handled by onClick.
        pageHeader.setRightTitle("确认")
        pageHeader.setRightTitleColor(resources.getColor(R.color.color_604FFF))
        pageHeader.setRightTitleClick(this)

        // Rows are separated by dividers inset 15dp on the left, and a divider is also drawn under
        // the last row.
        commonRecyclerView.addItemDecoration(
            LinerItemDecoration(LinerItemDecoration.Builder(this, 1).apply {
                this.setMargins(
                    R.dimen.dp_15,
                    R.dimen.dp_0,
                    R.dimen.dp_0,
                    R.dimen.dp_0
                )
                setShowLastDivider(true)
            })
        )

        commonRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

    }

    override fun initData() {

    }

    override fun onClick(v: View?) {
        val adapter = commonRecyclerView.adapter as ExpandableItemAdapter
        if ("chooseCity" == type) {
            if (clickPosition == -1) {
                ToastUtils.show("请选择省份")
                return
            }

            // Both positions count rows in the flat list: with a province at 3 and the tapped city
            // at 6, the city is sub-item 6 - 3 - 1 = 2.
            if (childClickPosition == -1) {
                ToastUtils.show("请选择所在市")
                return
            }

            // city rows follow their expanded province row
            val multiLevelItemData =
                adapter.getItem(clickPosition)?.subItems?.get(childClickPosition - clickPosition - 1) as MultiLevelItemData?

            when (if (!updateType.isNullOrEmpty()) {
                // An empty updateType falls to the else branch, which returns the city as the
                // activity result.
                updateType
            } else {
                ""
            }) {
                "hometown" -> {  //家乡
                    // The value is "中国", the province and the city joined by spaces; the screen
                    // stays open until onResponse reports back.
                    presenter.updateUserInfo("location", "中国 ${multiLevelItemData?.province} ${multiLevelItemData?.menuName}")

                }
                "currentLocation" -> {    //现居地
                    presenter.updateUserInfo("livelocation", "中国 ${multiLevelItemData?.province} ${multiLevelItemData?.menuName}")

                }
                else -> {
                    setCityDataResult(multiLevelItemData)
                }
            }

        } else {
            // Industry mode needs only a first-level selection.
            if (clickPosition == -1) {
                ToastUtils.show("请选择职业")
                return
            }
            val multiLevelItemData =
                adapter.getItem(clickPosition)
            when (if (!updateType.isNullOrEmpty()) {
                updateType
            } else {
                ""
            }) {
                "occupation" -> {   //职业
                    // Sends the industry's ind_id; the !! calls throw if the row has no
                    // industryBean.
                    presenter.updateOccupation(multiLevelItemData!!.industryBean!!.ind_id)
                }
                else -> {
                    setJobDataResult(adapter.getItem(clickPosition))

                }
            }
        }

    }

    private fun setCityDataResult(multiLevelItemData: MultiLevelItemData?) {
        // "address" joins province and city with no separator; a null item or field becomes the
        // text "null" in the string.
        intent.putExtra("address", multiLevelItemData?.province + multiLevelItemData?.menuName)
        intent.putExtra("province", multiLevelItemData?.province)
        intent.putExtra("city", multiLevelItemData?.menuName)
        // The extras are put on this activity's own launch intent, which is then passed back as the
        // result.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun setJobDataResult(multiLevelItemData: MultiLevelItemData?) {
        // The whole industryBean of the selected row is returned under "job".
        intent.putExtra("job", multiLevelItemData?.industryBean)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    /**
     * Also called from onResponse with code 3000, which reloads the list for the current mode.
     */
    override fun initListeners() {
        if ("chooseCity" == type) {
            presenter.loadCityData()
        } else {
            presenter.loadIndustryData()
        }
    }

    override fun onResponse(code: Int) {
        // The toast is shown for every code before the branch on code.
        ToastUtils.show("更新成功！")
        val adapter = commonRecyclerView.adapter as ExpandableItemAdapter
        val multiLevelItemData = adapter.getItem(clickPosition)
        // Code 1000 returns the selected city, 2000 returns the selected industry row, and 3000
        // reloads the data; other codes only show the toast.
        if (code == 1000) {
            val data =
                multiLevelItemData?.getSubItem(childClickPosition - clickPosition - 1)
            setCityDataResult(data)
        } else if (code == 2000) {
            setJobDataResult(multiLevelItemData)
        } else if (code == 3000) {
            initListeners()
        }
    }

    override fun showData(data: List<MultiLevelItemData>) {
        // Each call builds a fresh adapter with its own click listener.
        commonRecyclerView.adapter = ExpandableItemAdapter(data)
        val adapter = commonRecyclerView.adapter as ExpandableItemAdapter
        adapter.setOnItemClickListener { mAdapter, _, position ->
            val itemData = mAdapter.getItem(position) as MultiLevelItemData
            // In industry mode every row is first-level, so any tap selects it.
            if ("chooseCity" != type) {
                clickPosition = position
            } else if (itemData.subItems != null && itemData.isExpanded) {
                mAdapter.collapse(position)
                clickPosition = position
                childClickPosition = -1
            } else if (itemData.subItems != null && !itemData.isExpanded) {
                // The province is recorded before expanding; expanding inserts its cities right
                // after it.
                clickPosition = position
                mAdapter.expand(position)
                childClickPosition = -1
            } else {
                // A row without sub-items is a city; clickPosition is set to the province it sits
                // under.
                var parent = position
                // Walks up to the nearest row that has sub-items. With a province at 3 and cities
                // at 4 to 6, tapping 6 checks 5 and 4 and stops at 3. The walk also stops at row
                // 0.
                while (parent > 0 && adapter.getItem(parent)?.subItems == null) parent--
                clickPosition = parent
                childClickPosition = position
            }

            // Rebinds every row so that convert recolours the highlights for the new positions.
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun initPresenter(): MultiLevelPresenter = MultiLevelPresenter(this)


    /**
     * An inner class, so convert reads the activity's type, clickPosition and childClickPosition
     * directly.
     */
    inner class ExpandableItemAdapter(datas: List<MultiLevelItemData>) :
        BaseMultiItemQuickAdapter<MultiLevelItemData, BaseViewHolder>(datas) {

        var datas: List<MultiLevelItemData> = datas

        init {
            // Type 1 rows are provinces or industries; type 2 rows are cities.
            addItemType(1, R.layout.multilevel_item1)
            addItemType(2, R.layout.multilevel_item2)
        }

        override fun convert(helper: BaseViewHolder?, item: MultiLevelItemData?) {
            // The view type comes from each item's item type, which is registered in init.
            when (helper?.itemViewType) {
                1 -> {
                    val levelArrow = helper!!.getView<ImageView>(R.id.levelArrow)
                    val level1Name = helper.getView<TextView>(R.id.level1Name)
                    if ("chooseCity" == type) {
                        level1Name.text = item!!.menuName
                        levelArrow.visibility = View.VISIBLE
                        // The arrow points up while the province is expanded.
                        levelArrow.setImageResource(if (item.isExpanded) R.drawable.ic_arrow_up_gray else R.drawable.ic_arrow_down_gray)
                    } else {
                        level1Name.text = item!!.industryBean!!.industry
                        levelArrow.visibility = View.GONE
                    }

                    // The highlight compares adapter positions, so it stays correct only because
                    // every tap rebinds all rows.
                    if (clickPosition == helper.adapterPosition) {
                        level1Name.setTextColor(resources.getColor(R.color.color_8B27F1))
                    } else {
                        level1Name.setTextColor(resources.getColor(R.color.color_55637F))
                    }
                }

                2 -> {
                    val level2Name = helper!!.getView<TextView>(R.id.level2Name)
                    level2Name.text = item?.menuName

                    // A city is highlighted by its flat position, matching how childClickPosition
                    // is stored.
                    if (childClickPosition == helper.adapterPosition) {
                        level2Name.setTextColor(resources.getColor(R.color.color_8B27F1))
                    } else {
                        level2Name.setTextColor(resources.getColor(R.color.color_55637F))
                    }

                }
            }
        }

    }
}

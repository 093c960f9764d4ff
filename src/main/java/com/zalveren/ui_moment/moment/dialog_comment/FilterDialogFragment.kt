/*
 * Shows a bottom-sheet filter with a gender tab row and an age-range tab row. initView fills the
 * tab titles, and initData loads the stored FilterMakeFriendsModel and selects the matching tabs.
 * It also records which tabs start selected. Tab listeners then write each choice straight into
 * that same model. The complete button asks the presenter to save the model; on completion it
 * calls the caller's callback only if either tab moved, then dismisses.
 */
package com.zalveren.ui_moment.moment.dialog_comment

import android.content.DialogInterface
import android.os.Bundle
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zalveren.library.commonlibrary.base.view.MVpBottomSheetDialog
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.ui_moment.R
import com.zalveren.ui_moment.model.FilterMakeFriendsModel
import com.zalveren.ui_moment.moment.dialog_comment.presenter.FilterConstant
import com.zalveren.ui_moment.moment.dialog_comment.presenter.FilterPresenter
import com.zalveren.ui_moment.service.FilterMakeFriendService
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.moment_dialog_filter.*

class FilterDialogFragment : MVpBottomSheetDialog<FilterPresenter>(), FilterConstant.PresenterView {

    // Tab positions captured at the end of initData, used as the baseline for the change check in
    // onComplete.
    private var selectGenderTab: Int = 0

    private var selectAgeTab: Int = 0

    // Assigned in initData and then mutated in place by both tab listeners, so initData must run
    // before any tab selection.
    private lateinit var filterMakeFriendsModel: FilterMakeFriendsModel

    private val genderTitles = arrayOf("全部", "男", "女")

    // Order must match the tab positions used in initData and in the age tab listener: index 0 is
    // 18–22 and index 4 is the 18–90 catch-all.
    private val ageRanges = arrayOf(Age(18, 22), Age(22, 26), Age(27, 35), Age(35, 90), Age(18, 90))

    // Held only in this field, not in the arguments Bundle.
    private var filterChangeCallback: (() -> Unit)? = null


    companion object {
        fun newInstance(filterChangeCallback: () -> Unit): FilterDialogFragment {
            val fragment = FilterDialogFragment()
            fragment.filterChangeCallback = filterChangeCallback
            fragment.arguments = Bundle()
            return fragment
        }
    }

    // The stored gender value is used directly as the tab index.
    override fun initData() {
        filterMakeFriendsModel = FilterMakeFriendService.getFilterMakeFriendsModel()

        // 适配过滤器的性别选项
        val genderPosition = filterMakeFriendsModel.gender
        tab_gender.currentTab = genderPosition

        // 适配年龄过滤器
        val agePosition = when (filterMakeFriendsModel.minAge) {
            18 -> {
                if (filterMakeFriendsModel.maxAge == 22) {
                    0
                } else {
                    4
                }
            }
            22 -> 1
            27 -> 2
            35 -> 3
            else -> 4
        }
        tab_age.currentTab = agePosition

        // Read back from the widgets so the baseline is whatever the tabs actually show.
        selectGenderTab = tab_gender.currentTab
        selectAgeTab = tab_age.currentTab
    }

    override fun initLayoutId(): Int {
        return R.layout.moment_dialog_filter
    }

    override fun initListener() {
        tv_complete.setOnClickListener {
            // Saves the model as already edited by the listeners, not a copy.
            presenter.saveFilterSetting(filterMakeFriendsModel, object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(o: Boolean) {
                }

                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    ToastUtils.showToast("设置保存失败！")
                }

                override fun onComplete() {
                    // 当选项没有改变时，直接退出操作，不做任何处理
                    if (selectGenderTab == tab_gender.currentTab && selectAgeTab == tab_age.currentTab) {
                        dismiss()
                        return
                    }
                    filterChangeCallback?.invoke()
                    dismiss()
                }
            })
        }
        tab_gender
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabReselect(position: Int) {

                }

                override fun onTabSelect(position: Int) {
                    // Tab position and gender code are identical: 0, 1 or 2.
                    when (position) {
                        0 -> filterMakeFriendsModel.gender = 0
                        1 -> filterMakeFriendsModel.gender = 1
                        2 -> filterMakeFriendsModel.gender = 2
                    }

                }
            })

        tab_age
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabReselect(position: Int) {
                }

                // Each position writes the bounds of the ageRanges entry at the same index.
                override fun onTabSelect(position: Int) {
                    when (position) {
                        0 -> {
                            filterMakeFriendsModel.minAge = 18
                            filterMakeFriendsModel.maxAge = 22
                        }
                        1 -> {
                            filterMakeFriendsModel.minAge = 22
                            filterMakeFriendsModel.maxAge = 26
                        }
                        2 -> {
                            filterMakeFriendsModel.minAge = 27
                            filterMakeFriendsModel.maxAge = 35
                        }
                        3 -> {
                            filterMakeFriendsModel.minAge = 35
                            filterMakeFriendsModel.maxAge = 90
                        }
                        4 -> {
                            filterMakeFriendsModel.minAge = 18
                            filterMakeFriendsModel.maxAge = 90
                        }

                    }
                }
            })
    }

    override fun initView() {
        // 初始化数据
        tab_gender.setTabData(genderTitles)
        // Builds one label per range. Age(18, 90) gets the first gender title's text, Age(18, 22)
        // becomes "18+22", and Age(35, 90) becomes "35+".
        val ageStrings = ageRanges.map {
            when (it.minAge) {
                18 -> {
                    if (it.maxAge == 90) {
                        "全部"
                    } else {
                        "${it.minAge}+${it.maxAge}"
                    }
                }
                35 -> "${it.minAge}+"
                else -> {
                    "${it.minAge}+${it.maxAge}"
                }
            }
        }
        tab_age.setTabData(ageStrings.toTypedArray())
    }

    // Dropping the callback keeps it from being invoked or held after the dialog closes.
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        filterChangeCallback = null
    }

    // The presenter receives this fragment as its view.
    override fun initPresenter(): FilterPresenter = FilterPresenter(this)

    // Plain min/max pair used only to build the age tab labels.
    class Age(val minAge: Int, val maxAge: Int)
}

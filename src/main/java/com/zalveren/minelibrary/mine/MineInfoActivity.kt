/*
 * An Android screen that shows the user's profile as a sectioned list of header and menu rows and
 * lets most rows be edited, either through an in-page popup or through another routed activity. A
 * popup's confirm callback stores the pending row index and display text in dataPosition and
 * dataText and asks the presenter to save, and onResponse applies that text to the row only when
 * the save returns code 1000. A routed screen is opened with a request code, and its result is
 * written straight into menuDatas in onActivityResult. The presenter supplies fresh rows through
 * showMineInfo, which rebuilds the adapter and binds the click handling. After every change,
 * changeBaseInfoNum recounts the filled rows per section and refreshes the list.
 */
package com.zalveren.minelibrary.mine

import android.app.Activity
import android.content.Intent
import android.text.InputFilter
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.adapter.TagAdapter
import com.zalveren.library.commonlibrary.bean.MultiMenuItemData
import com.zalveren.library.commonlibrary.bean.TagitemData
import com.zalveren.library.commonlibrary.popwindow.IncomePopWindow
import com.zalveren.library.commonlibrary.popwindow.CommonPopupWindow
import com.zalveren.library.commonlibrary.popwindow.CommonTimePickerView
import com.zalveren.library.commonlibrary.popwindow.EditPopupWindow
import com.zalveren.library.commonlibrary.popwindow.HeightWeightPopWindow
import com.zalveren.library.commonlibrary.popwindow.SingleChoicePopupWindow
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.StringUtils
import com.zalveren.library.commonlibrary.utils.TimeUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.addBLEfilter
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setInvisible
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.library.commonlibrary.widget.FlowLayout
import com.zalveren.library.commonlibrary.widget.TagFlowLayout
import com.zalveren.library.model.LoginResultEntity
import com.zalveren.library.orm_library.db_bean.Industry
import com.zalveren.minelibrary.MineBaseActivity
import com.zalveren.minelibrary.R
import com.zalveren.minelibrary.degreeList
import com.zalveren.minelibrary.incomeList
import com.zalveren.minelibrary.mine.contract.MineInfoView
import com.zalveren.minelibrary.mine.contract.MineInfoPresenter
import kotlinx.android.synthetic.main.layout_activity_mineinfo.*
import java.nio.charset.Charset
import java.util.Calendar

@Route(path = "/mine/MineInfoActivity" , extras = -200)
class MineInfoActivity : MineBaseActivity<MineInfoPresenter>(), MineInfoView, IncomePopWindow.OnIncomeSelectedListener {

    /**
     * Rows are addressed by fixed index everywhere: headers at 0, 6 and 12, with menu rows between
     * them. Type 1 is a header and type 2 a menu row. showMineInfo replaces this list wholesale,
     * so the presenter's list must keep the same order and length for the click positions and
     * counters to match.
     */
    private var menuDatas : List<MultiMenuItemData> = listOf(
            MultiMenuItemData(1, "个人资料"),
            MultiMenuItemData(2, "昵称", "请输入昵称"),
            MultiMenuItemData(2, "用户ID"),
            MultiMenuItemData(2, "性别"),
            MultiMenuItemData(2, "生日", "请输入生日"),
            MultiMenuItemData(2, "地区", "请选择您现在的居住地"),
            MultiMenuItemData(1, "个人信息"),
            MultiMenuItemData(2, "家乡", "请选择您的家乡"),
            MultiMenuItemData(2, "身体体重", "请选择身高体重"),
            MultiMenuItemData(2, "个人收入", "请选择您的个人收入"),
            MultiMenuItemData(2, "职业", "请选择您的职业"),
            MultiMenuItemData(2, "个性签名", "请输入您的个性签名"),
            MultiMenuItemData(1, "其他资料"),
            MultiMenuItemData(2, "学历", "请选择您的学历"),
            MultiMenuItemData(2, "征友条件", "请选择您的征友条件"),
            MultiMenuItemData(2, "兴趣爱好", "请选择您的兴趣爱好"),
            MultiMenuItemData(2, "个人标签", "请选择您的个人标签")
    )

    /**
     * Request codes passed to navigation(this, code) and matched again in onActivityResult; each
     * must be distinct so a result reaches the right row.
     */
    val chooseCity = 1001
    val chooseTag = 1002
    val chooseInterest = 1003
    val chooseJob = 1004
    val chooseHometown = 1005
    val perfectConditions = 1006

    /**
     * Pending edit shared between the popup callbacks and onResponse. It is -1 until a popup
     * confirms, and every save path must set both fields before calling the presenter.
     */
    private var dataPosition = -1
    private var dataText : String = ""

    override fun initTitle(): String {
        return "基本资料"
    }

    /**
     * Binds header rows (type 1) to the head layout and menu rows (type 2) to the menu layout;
     * header rows only get their name text.
     */
    inner class UserInfoListAdapter(datas: List<MultiMenuItemData>) :
            BaseMultiItemQuickAdapter<MultiMenuItemData, BaseViewHolder>(datas) {

        init {
            addItemType(1, R.layout.item_mineinfo_head)
            addItemType(2, R.layout.item_mineinfo_menu)
        }

        override fun convert(helper: BaseViewHolder?, item: MultiMenuItemData) {
            // Both row types show headName, so a header shows the "name n/5" text written into it
            // by changeBaseInfoNum.
            helper?.getView<TextView>(R.id.menuName)?.run { text = item.headName }
            when (helper?.itemViewType) {
                2 -> {
                    // The jump arrow is hidden only on the gender and user ID rows; every other
                    // menu row shows it.
                    if (item.headName == "性别" || item.headName == "用户ID"){
                        helper.getView<ImageView>(R.id.menu_Jump).setInvisible()
                    } else {
                        helper.getView<ImageView>(R.id.menu_Jump).setVisible()
                    }

                    //设置内容
                    val menuValue = helper.getView<TextView>(R.id.menuValue)
                    // Reset on every bind because view holders are recycled, and a previously
                    // bound tag row may have set this view to GONE.
                    menuValue.visibility = View.VISIBLE
                    // An empty or null value shows the row's hint text instead.
                    if (item.dataText.isNullOrEmpty()) {
                        menuValue.text = item.hideText
                    } else {
                        menuValue.text = item.dataText
                    }
                    //设置标签
                    var tagLayout = helper.getView<TagFlowLayout>(R.id.tagLayout)
                    // A row with tags shows a non-checkable tag flow in place of its text value; a
                    // null or empty tag list hides the flow.
                    if (item.tagList?.isNotEmpty() == true) {
                        menuValue.visibility = View.GONE
                        tagLayout.visibility = View.VISIBLE
                        tagLayout.setDefaultCheck(true)
                        tagLayout.setTagCheckable(false)
                        tagLayout.adapter = object : TagAdapter<TagitemData>(item.tagList) {
                            override fun getView(parent: FlowLayout?, position: Int, bean: TagitemData?): View {
                                val tvTag = layoutInflater.inflate(R.layout.texttag_item, parent , false) as TextView
                                // Each tag must be non-null; a null bean throws here.
                                tvTag.text = bean!!.classifyText
                                tvTag.setBackgroundResource(bean.selectBg)
                                return tvTag
                            }
                        }
                    } else {
                        tagLayout.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Called by the presenter with the full row list. It installs a new adapter, then binds clicks
     * to it, then recounts, and initListener needs this adapter already set.
     */
    override fun showMineInfo(data: List<MultiMenuItemData>) {
        menuDatas = data
        val adapter = UserInfoListAdapter(menuDatas)
        userInfoList.adapter = adapter
        initListener()
        changeBaseInfoNum()
    }

    /**
     * The header text is rebuilt from the base name each time, so repeated calls never stack
     * counts. For example, with nickname, user ID and gender set but birthday and region empty,
     * row 0 becomes "个人资料 3/5".
     */
    private fun changeBaseInfoNum() {
        /**
         * 修改个人资料、个人信息、其他资料完善数量
         */
        //个人资料
        var completeNum1 = 0
        for (i in 1..5){
            val text = menuDatas[i].dataText
            if (!text.isNullOrEmpty()) {
                completeNum1 ++
            }
        }
        menuDatas[0].headName = "个人资料 $completeNum1/5"
        userInfoList.adapter?.notifyItemChanged(0)
        //个人信息
        var completeNum = 0
        // Rows 7–11 also count as filled when they carry tags, not only text.
        for (i in 7..11){
            val text = menuDatas[i].dataText
            if (!text.isNullOrEmpty() || !menuDatas[i].tagList.isNullOrEmpty()) {
                completeNum ++
            }
        }
        menuDatas[6].headName = "个人信息 $completeNum/5"
        userInfoList.adapter?.notifyItemChanged(6)
        //其他资料
        if (menuDatas[14].extBean != null && menuDatas[14].extBean.perfectCount != 0){
            menuDatas[14].dataText = "已完善 ${menuDatas[14].extBean.perfectCount}/6"
        }
        // The full refresh also redraws row 14, which has no per-item notification of its own.
        userInfoList.adapter?.notifyDataSetChanged()

    }

    /**
     * The adapter cast needs a UserInfoListAdapter already set on the list. Click positions equal
     * menuDatas indices, and positions with no branch, such as the headers and the user ID row, do
     * nothing.
     */
    override fun initListener() {
        (userInfoList.adapter as UserInfoListAdapter).setOnItemClickListener { _, _, position ->
            when (position) {
                // 昵称
                1 -> {
                    showEditWindow()
                }
                // 生日
                4 -> {
                    val timePicker = CommonTimePickerView()
                    val time = menuDatas[4].dataText
                    // Turns stored display text back into parts. For example, "1990年5月12" becomes
                    // "1990-5-12", which splits into three parts. Calendar months are 0-based, so
                    // month 5 becomes 4. With any other part count, the picker opens on the
                    // current date.
                    val sepTime = time.replace("年", "-").replace("月", "-").split("-")
                    val selectData = Calendar.getInstance()
                    if (sepTime.size == 3) selectData.set(sepTime[0].toInt(), sepTime[1].toInt() - 1, sepTime[2].toInt())
                    timePicker.setSelectedDate(selectData)
                    timePicker.setTimePickerListener(object : CommonTimePickerView.OnTimeSelectedListener {
                        override fun onTimeSelected(time: String?) {
                            // Age is counted in whole calendar years. The accepted
                            // range is 18 to 100 inclusive.
                            val age = TimeUtils.getAge(time)
                            if (age < 18 || age > 100) {
                                ToastUtils.showToast("请选择18-100岁之间的日期！")
                            } else {
                                // The picker's string is expected to split into year, month and
                                // day. The display text is rebuilt in the same 年/月 form parsed
                                // above, while the raw string is what gets saved.
                                val times = time!!.split("-")
                                dataText = times[0] + "年" + times[1] + "月" + times[2]
                                dataPosition = 4
                                mPresenter.updateBaseInfo("birth", time)
                            }
                        }

                        override fun onCancel() {}
                    })?.show(supportFragmentManager, "time")
                }
                // 地区
                5 -> {
                    // Region and hometown open the same chooser with type "chooseCity". Only
                    // updateType and the request code differ, and the request code decides whether
                    // the result lands in row 5 or row 7.
                    ARouter.getInstance().build("/mine/MultiLevelActivity")
                            .withString("type", "chooseCity").withString("updateType" , "currentLocation").navigation(this, chooseCity)
                }
                // 家乡
                7 -> {
                    ARouter.getInstance().build("/mine/MultiLevelActivity")
                            .withString("type", "chooseCity").withString("updateType" , "hometown").navigation(this, chooseHometown)
                }
                // 性别
                3 -> {
                    // An allow_gender value of "1" blocks editing. The labelled return exits the
                    // click lambda before any popup opens.
                    if ("1" == LoginManager.getInstance().loginInfo.info.base.allow_gender) {
                        showErrorWindow("错误", "您当前不可修改性别！")
                        return@setOnItemClickListener
                    }
                    val choicePopup = SingleChoicePopupWindow(this@MineInfoActivity)
                    choicePopup.setTitle("选择性别")
                            .addChoices(arrayOf("男", "女"), 0, RadioGroup.OnCheckedChangeListener { group, checkedId -> })
                            .setCancelClickListener({ choicePopup.dismiss() })
                            .setChoiceListener(object : SingleChoicePopupWindow.OnChoiceListener {
                                override fun onChoiceConfirmed(choiceIndex: Int, choice: String) {
                                    choicePopup.dismiss()
                                    dataText = choice
                                    dataPosition = 3
                                    // 男 is sent as "1" and any other choice as "2"; the popup
                                    // preselects index 0.
                                    mPresenter.updateUserInfo("sex", if ("男" == dataText) "1" else "2")
                                }

                            }).showPopupWindow()
                }
                // 身高体重
                8 -> {
                    HeightWeightPopWindow(this@MineInfoActivity)
                            .setListener(object : HeightWeightPopWindow.OnHeightWeightSelectedListener {
                                override fun onSelected(choice: String) {
                                    // For a choice such as "170cm-60kg", the row shows "170cm
                                    // 60kg" and the saved value is "170/60".
                                    dataText = choice.replace("-", " ")
                                    dataPosition = 8
                                    mPresenter.updateUserInfo("scale", dataText.replace("cm", "").replace("kg", "").replace(" ", "/"))
                                }
                            })
                            .showPopupWindow()
                }
                // 个人收入
                9 -> {
                    // The activity itself receives the chosen income through onItemSelected.
                    IncomePopWindow(this@MineInfoActivity)
                            .setListener(this@MineInfoActivity)
                            .showPopupWindow()
                }
                // 职业
                10 -> {
                    ARouter.getInstance().build("/mine/MultiLevelActivity")
                            .withString("type", "chooseJob").withString("updateType" , "occupation").navigation(this, chooseJob)
                }
                // 个性签名
                11 -> {
                    val editPopup = EditPopupWindow(this@MineInfoActivity)
                    // The signature is capped at 30 characters, and an empty signature is rejected
                    // before the popup closes.
                    editPopup.contentEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
                    editPopup.contentEditText.addBLEfilter()
                    editPopup.contentEditText.setText(menuDatas[11].dataText)
                    editPopup.setTitle("输入个性签名")
                            .setCancelClickListener({ editPopup.dismiss() })
                            .setConfirmClickListener({
                                val content = editPopup.contentEditText.text.toString()
                                if (content.isEmpty()) {
                                    ToastUtils.showToast("签名不能为空！")
                                    return@setConfirmClickListener
                                }
                                val bts = content.toByteArray(Charset.forName("GB2312"))
                                editPopup.dismiss()
                                dataText = content
                                dataPosition = 11
                                mPresenter.updateBaseInfo("intro", content)
                            })
                            .showPopupWindow()
                }
                // 学历
                13 -> {
                    // Unlike gender, this popup needs no permission check and saves through
                    // updateBaseInfo.
                    val choicePopup = SingleChoicePopupWindow(this@MineInfoActivity)
                    choicePopup.addChoices(degreeList.toTypedArray(), 0, RadioGroup.OnCheckedChangeListener { group, checkedId -> })
                            .setTitle("学历")
                    choicePopup.setCancelClickListener({ choicePopup.dismiss() })
                    choicePopup.setChoiceListener(object : SingleChoicePopupWindow.OnChoiceListener {
                        override fun onChoiceConfirmed(choiceIndex: Int, choice: String) {
                            choicePopup.dismiss()
                            dataText = choice
                            dataPosition = 13
                            // Degree is saved as its 1-based position in degreeList, so the third
                            // entry is sent as "3". A choice that is not in the list would give
                            // indexOf -1 and send "0".
                            mPresenter.updateBaseInfo("degree", (degreeList.indexOf(dataText) + 1).toString())
                        }

                    })
                    choicePopup.showPopupWindow()
                }
                // 征友条件
                14 -> {
                    // Passes the current conditions so that the next screen can start from them;
                    // its result comes back under perfectConditions.
                    ARouter.getInstance().build("/mine/PerfectConditionsActivity")
                            .withSerializable("ext", menuDatas[14].extBean)
                            .navigation(this@MineInfoActivity, perfectConditions)
                }
                // 兴趣爱好
                15 -> {
                    // Interests and personal tags share one tag screen, told apart by type ("" or
                    // "chooseTag") and request code. The cast succeeds only if tagList is null or
                    // an ArrayList.
                    ARouter.getInstance().build("/mine/ChooseTagActivity")
                            .withString("type", "")
                            .withSerializable("tags", menuDatas[15].tagList as ArrayList<TagitemData>?)
                            .navigation(this@MineInfoActivity, chooseInterest)
                }
                // 个人标签
                16 -> {
                    ARouter.getInstance().build("/mine/ChooseTagActivity")
                            .withSerializable("tags", menuDatas[16].tagList as ArrayList<TagitemData>?)
                            .withString("type", "chooseTag")
                            .navigation(this@MineInfoActivity, chooseTag)
                }
            }
        }
    }

    /**
     * A one-button message dialog: the cancel button is hidden, and confirm only dismisses it.
     */
    private fun showErrorWindow(title: String, error: String) {
        val window = CommonPopupWindow(this)
        window.setTitle(title)
        val cancelButton = window.cancelBtn
        cancelButton.visibility = View.GONE
        window.setContent(error)
        window.setConfirmClickListener({ window.dismiss() }).showPopupWindow()
    }

    /**
     * Nickname length is measured in GB2312 bytes, where a Chinese character takes 2 bytes and an
     * ASCII letter takes 1. That is why 4–24 bytes means 2–12 Chinese or 4–24 English characters.
     * For example, "张三" is 4 bytes and accepted, while "abc" is 3 bytes and rejected.
     */
    private fun showEditWindow() {
        val editPopup = EditPopupWindow(this)
        editPopup.setMaxLength(24)
        // The 24-character filter caps the typed text, while the byte check on confirm enforces
        // the real limit.
        editPopup.contentEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(24))
        editPopup.contentEditText.addBLEfilter()
        editPopup.contentEditText.setText(menuDatas[1].dataText)
        editPopup.setTitle("输入昵称")
                .setCancelClickListener({ editPopup.dismiss() })
                .setConfirmClickListener({
                    val content = editPopup.contentEditText.text.toString()
                    val bts = content.toByteArray(Charset.forName("GB2312"))
                    // An empty nickname only shows a toast and keeps the popup open. Other invalid
                    // input closes it and opens the error dialog instead.
                    if (content.isEmpty()) {
                        ToastUtils.showToast("昵称不能为空！")
                        return@setConfirmClickListener
                    }
                    if (StringUtils.isSpecialChar(content) || bts.size < 4 || bts.size > 24) {
                        editPopup.dismiss()
                        showErrorWindow("输入错误", "您当前输入的名字无效哦，您可以使用2-12个中文或4-24个英文作为昵称，但是不可以使用特殊符号哦！")
                        return@setConfirmClickListener
                    }
                    editPopup.dismiss()
                    dataText = content
                    dataPosition = 1
                    mPresenter.updateBaseInfo("name", content)
                }).showPopupWindow()
    }

    override fun initLayoutId(): Int {
        return R.layout.layout_activity_mineinfo
    }

    /**
     * Binds the default rows so that the list shows headers and hints before the presenter's data
     * arrives; clicks are not bound until showMineInfo.
     */
    override fun initView() {
        userInfoList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        userInfoList.adapter = UserInfoListAdapter(menuDatas)
    }

    /**
     * Cached login info is handed to the presenter first when logged in, and then getInfo is
     * called in every case.
     */
    override fun initData() {
        if (LoginManager.getInstance().isLoggedIn) {
            mPresenter.initUserInfo(LoginManager.getInstance().loginInfo)
        }
        mPresenter.getInfo()
    }

    override fun initPresenter(): MineInfoPresenter {
        return MineInfoPresenter(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are applied, so a cancelled screen leaves its row unchanged.
        // These results update rows directly, without the dataPosition/onResponse path.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                chooseCity -> {
                    menuDatas[5].dataText = data?.getStringExtra("address")
                    changeBaseInfoNum()
                }
                chooseHometown -> {
                    menuDatas[7].dataText = data?.getStringExtra("address")
                    changeBaseInfoNum()
                }
                chooseTag -> {
                    // The returning screen must include a "tags" extra; a null intent or a missing
                    // extra fails the non-null cast.
                    menuDatas[16].tagList = data?.getSerializableExtra("tags") as List<TagitemData>
                    changeBaseInfoNum()
                }
                chooseInterest -> {
                    menuDatas[15].tagList = data?.getSerializableExtra("tags") as List<TagitemData>
                    changeBaseInfoNum()
                }
                chooseJob -> {
                    // The job row keeps the whole Industry object and displays its industry field.
                    menuDatas[10].industryBean = data?.getSerializableExtra("job") as Industry
                    menuDatas[10].dataText = menuDatas[10].industryBean.industry
                    changeBaseInfoNum()
                }
                perfectConditions -> {
                    // Here a missing "ext" extra is tolerated: the row is simply left as it was.
                    val json = data?.getSerializableExtra("ext")
                    json?.let {
                        menuDatas[14].extBean = json as LoginResultEntity.InfoBean.ExtBean
                        changeBaseInfoNum()
                    }
                }
            }
        }
    }

    /**
     * Income is saved as its 1-based position in incomeList, following the same pattern as degree.
     */
    override fun onItemSelected(income: String) {
        dataPosition = 9
        dataText = income
        mPresenter.updateBaseInfo("income", (incomeList.indexOf(income) + 1).toString())
    }

    /**
     * Only code 1000 applies the pending text to row dataPosition; any other code drops the edit
     * from the list. dataPosition is not reset, so it keeps pointing at the last edited row.
     */
    override fun onResponse(code: Int) {
        if (code == 1000){
            menuDatas[dataPosition].dataText = dataText
            changeBaseInfoNum()
        }
    }
}

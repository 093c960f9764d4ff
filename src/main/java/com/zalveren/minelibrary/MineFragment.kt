/*
 * Shows the signed-in user's own profile page: a collapsing header with nickname, ID, avatar and
 * follow, fan, friend and group counts, above a menu list built from mineMenuDatas. initView must
 * run before initListener, because initListener casts the list's adapter to attach the tap
 * handler. Each onResume checks login state and either asks the presenter for fresh info or resets
 * the header to placeholders. showLoginEntity changes, inserts or removes menu items in place and
 * then redraws the list. Taps are routed by each item's label text, not its position, either to
 * ARouter screens or to a web view with a built URL.
 */
package com.zalveren.minelibrary

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.zalveren.library.commonlibrary.base.view.MvpBaseFragment
import com.zalveren.library.commonlibrary.bean.MenuItemData
import com.zalveren.library.commonlibrary.utils.DensityUtils
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.LoginType
import com.zalveren.library.commonlibrary.utils.OnAccountChangeCallback
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.loginEntity
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserToken2
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.library.commonlibrary.utils_kotlin.map.toUrl
import com.zalveren.library.commonlibrary.widget.CommonMenuItemView
import com.zalveren.library.commonlibrary.widget.CommonMenuItemView.MenuType
import com.zalveren.library.commonlibrary.widget.behavior.AppBarLayoutStateChangeListener
import com.zalveren.library.commonlibrary.widget.divider.BaseItemDecoration
import com.zalveren.library.commonlibrary.widget.divider.LinerItemDecoration
import com.zalveren.library.model.LoginResultEntity
import kotlinx.android.synthetic.main.layout_minefragmentt.*

// 我的
@Route(path = "/mine/MineFragment")
class MineFragment() : MvpBaseFragment<MineFragmentPresenter>(),
    IMineFragmentView,
    Parcelable,
    BaseQuickAdapter.OnItemClickListener,
    OnAccountChangeCallback
{
    /**
     * 功能显示模板数据
     */
    var mineMenuDatas: ArrayList<MenuItemData> = arrayListOf(
        //我的动态
        MenuItemData(R.drawable.ic_wddt, "我的动态"),
        // 基本资料
        MenuItemData(R.drawable.ic_ziliao,"基本资料", "需完善"),
        // 我的认证
        MenuItemData(R.drawable.ic_mine_wdrz,"我的认证", "待认证"),
        // 征友条件
        MenuItemData(R.drawable.ic_mine_zytj,"征友条件", "需完善"),
        // 月老申请
        MenuItemData(R.drawable.ic_xqrz,"月老申请", "立即申请"),
        //会员中心
        MenuItemData(R.drawable.ic_hyzx,"会员中心", "查看特权"),
        // 我的钱包
        MenuItemData(R.drawable.ic_qianbao,"我的钱包"),
        // 反馈建议
        MenuItemData(R.drawable.ic_fankui,"反馈建议"),
        // 设置
        MenuItemData(R.drawable.ic_shezhi,"设置")
    )

    // Reads nothing from the parcel and just runs the no-argument constructor, matching
    // writeToParcel, which writes nothing.
    constructor(parcel: Parcel) : this() {
    }

    // Resets the header to a logged-out state, with a dash for every count and the bundled default
    // avatar; setViewState hides the ID text separately.
    private fun showLogoutInfo() {
        userNickName.text = "未登录"
        focusNum.text = "—"
        fansNum.text = "—"
        friendsNum.text = "—"
        groupNum.text = "—"
        Glide.with(this)
            .load(R.drawable.ic_user_headimg_default)
            .into(userHeadImg)
    }

    override fun showFriendsCount(num: Int) {
        friendsNum.text = num.toString()
    }



    // Fills the header from the locally cached login info only when logged in; when logged out it
    // leaves the views as laid out.
    override fun initData() {
        if (LoginManager.getInstance().isLoggedIn) {
            var localLoginEntity = LoginManager.getInstance().loginInfo
            showLoginEntity(localLoginEntity)
        }
    }

    override fun initLayoutId(): Int {
        return R.layout.layout_minefragmentt
    }

    // Needs the adapter that initView sets, because the cast of mMenuList.adapter to
    // MyMenuListAdapter throws if the adapter is still null.
    override fun initListener() {
        app_bar_layout.addOnOffsetChangedListener(object : AppBarLayoutStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarLayoutStateChangeListener.State) {
                // Forwards app bar state changes to the host activity only when it implements the
                // listener interface; the title update below runs either way.
                if (mActivity is AppBarLayoutStateChangeListener.OnAppBarLayoutStateChangeListener) {
                    (mActivity as AppBarLayoutStateChangeListener.OnAppBarLayoutStateChangeListener).onStateChanged(appBarLayout, state)
                }
                // The title text shows only when the bar is fully collapsed; the expanded and
                // in-between states clear it.
                if (state == State.COLLAPSED) {
                    //折叠状态
                    tv_tittle.text = "无他恋爱"
                } else {
                    //中间状态和过度状态
                    tv_tittle.text =  ""
                }
            }

            // Passes every raw vertical offset to the host activity, using the same interface
            // check.
            override fun onVerticalOffsetChanging(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (mActivity is AppBarLayoutStateChangeListener.OnAppBarLayoutStateChangeListener) {
                    (mActivity as AppBarLayoutStateChangeListener.OnAppBarLayoutStateChangeListener).onVerticalOffsetChanging(appBarLayout, verticalOffset)
                }
            }
        })

        //跳转到查看个人信息
        infoLayout.setOnClickListener(OtherUserClickListener)

        // 跳转到查看关注列表
        focusLayout.setOnClickListener(object : View.OnClickListener {
                // Unlike the other header links, this one passes the fragment's context to
                // navigation.
                override fun onClick(v: View?) {
                    ARouter.getInstance().build("/mine/FocusActivity").navigation(context)
                }
        })

        // 跳转到查看粉丝列表
        fansLayout.setOnClickListener(FansClickListener)

        // 跳转到查看好友列表
        friendsLayout.setOnClickListener(FriendsClickListener)

        // 跳转到查看团队列表
        groupLayout.setOnClickListener(GroupsClickListener)

        // 菜单点击
        var mMenuAdapter = mMenuList.adapter as MyMenuListAdapter
        mMenuAdapter.onItemClickListener = this

    }

    override fun initView() {
        //初始化数据适配器
        mMenuList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val dividerBuilder = LinerItemDecoration.Builder(
            context!!, 1
        )
        dividerBuilder.setMargins(
                R.dimen.dp_20,
                R.dimen.dp_0,
                R.dimen.dp_20,
                R.dimen.dp_0
            )

        // Returns the same color for every position, so all dividers look alike.
        dividerBuilder.setColorProvider(object: BaseItemDecoration.ColorProvider{
            override fun getColor(position: Int, parent: RecyclerView): Int {
                return resources.getColor(R.color.color_F1F2F5)
            }
        })
        dividerBuilder.setShowLastDivider(true)

        // Suppresses the divider for positions 2 and 4, as MenuDividerFilter decides.
        dividerBuilder.setDividerFilter(MenuDividerFilter())
        mMenuList.addItemDecoration(LinerItemDecoration(dividerBuilder))
        // The adapter is built over mineMenuDatas, which showLoginEntity later edits before it
        // calls notifyDataSetChanged on this adapter.
        mMenuList.adapter = MyMenuListAdapter(
            resid = R.layout.commonmenu_item,
            mData = mineMenuDatas
        )

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Marks the fragment as visible to the user as soon as it is created.
        userVisibleHint = true
    }

    // Finds the tapped item in mineMenuDatas by position and then dispatches on its label, so
    // inserting a row does not change where the other rows lead. showLoginEntity renames the
    // matchmaker row by gender, so both of its labels open the same web page. Any label without a
    // branch shows the '暂无' toast.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        var menuItem = mineMenuDatas.get(position)
        when (menuItem.menuName) {
            "我的动态" -> ARouter.getInstance().build("/moment/MomentListActivity").navigation()
            // 基本资料
            "基本资料" -> ARouter.getInstance().build("/mine/MineInfoActivity").navigation()
            // 我的认证
            "我的认证" -> ARouter.getInstance().build("/mine/MineAuthenticationActivity").navigation()
            // 征友条件
            "征友条件" ->{
                val postcard = ARouter.getInstance()
                    .build("/mine/PerfectConditionsActivity")
                // Passes the login entity's ext object to the conditions screen under the key ext.
                postcard.withSerializable("ext", loginEntity.info.ext)
                    .navigation()
            }
            //我的钱包
            "我的钱包" -> ARouter.getInstance()
                .build("/base/WebViewActivity")
                .withString("url", getJumpPar_MYWALLET().toUrl(
                        "https://live.app.example/pay/index.html?"
                    ).toString())
                .withString("title", menuItem.menuName)
                .navigation()
            //月老申请
            "月老申请" -> ARouter.getInstance().build("/base/WebViewActivity")
                .withString("url", getWebUrl_Matchmaker())
                .withString("title", menuItem.menuName).navigation()
            "红娘申请" -> ARouter.getInstance().build("/base/WebViewActivity")
                .withString("url", getWebUrl_Matchmaker())
                .withString("title", menuItem.menuName).navigation()
            //反馈建议
            "反馈建议" -> ARouter.getInstance().build("/mine/FeedbackActivity")
                .navigation()
            //设置
            "设置" -> ARouter.getInstance().build("/mine/SettingAvtivity").navigation()
            // 会员中心
            "会员中心"->ARouter.getInstance()
                .build("/base/WebViewActivity")
                .withString("url", getJumpPar_MYWALLET().toUrl(
                    "https://live.app.example/pay/vip.html?"
                ).toString())
                .withString("title", "会员中心")
                .navigation()
            //绑定情侣
            "情侣绑定" ->{
                // Builds the couple-binding page URL from a map of the user's id and token, which
                // toUrl combines with the base address ending in '?'.
                var map = HashMap<String, String>(3)
                map.put("user_id", getUserId())
                map.put("token",getUserToken2())
                var url = map.toUrl("https://static.app.example/html/cp/bindcp.html?")
                    .toString()
                ARouter.getInstance()
                    .build("/base/WebViewActivity")
                    .withString("url", url)
                    .withString("title", "情侣绑定")
                    .navigation()

            }
            else -> ToastUtils.show("暂无")
        }
    }

    // Binds each MenuItemData to a CommonMenuItemView and gives every row the same look: one
    // description text color, a fixed 60dp height and side padding.
    class MyMenuListAdapter(
        resid: Int,
        mData: List<MenuItemData>
    ) : BaseQuickAdapter<MenuItemData, BaseViewHolder>(resid, mData) {
        override fun convert(helper: BaseViewHolder?, item: MenuItemData?) {
            val menuItem = helper!!.getView<CommonMenuItemView>(R.id.commonMenuItem)
            menuItem.setMenuData(item)

            menuItem.menu_desc.setTextColor(menuItem.context.resources.getColor(R.color.color_604FFF))
            var height = DensityUtils.dp2px(menuItem.context, 60f)
            var lay = menuItem.layoutParams
            // Keeps the view's current width but replaces its layout params with a LinearLayout
            // one whose height is 60dp converted to pixels.
            var layParams = LinearLayout.LayoutParams(lay.width, height)
            menuItem.setLayoutParams(layParams)
            // setPadding takes raw pixels, so this is 20 px on each side, not 20dp.
            menuItem.setPadding(20,0,20,0)
        }
    }

    // Checks login state again on every return to the page; only the logged-in path asks the
    // presenter for info, and the logged-out path shows the placeholders.
    override fun onResume() {
        super.onResume()
        val login = LoginManager.getInstance().isLoggedIn
        setViewState(login)
        if (login) {
            presenter.getMineInfo()
        } else {
            showLogoutInfo()
        }
    }

    // 检查基本资料是否完善
    private fun checkMineInfo(entity: LoginResultEntity): Boolean {
        // Every listed field must be non-null and non-empty. Income, job and degree must also
        // parse to a nonzero Int, and ext must exist with a nonzero perfectCount. The empty check
        // comes first in each pair, so && stops before toInt on an empty value, but a non-numeric
        // value still throws NumberFormatException. Example: an income of "0" makes the result
        // false.
        if (!entity.info.base.live_province.isNullOrEmpty() &&
            !entity.info.base.user_province.isNullOrEmpty() &&
            !entity.info.base.height.isNullOrEmpty() &&
            !entity.info.base.income.isNullOrEmpty() && entity.info.base.income.toInt() != 0 &&
            !entity.info.base.job.isNullOrEmpty() && entity.info.base.job.toInt() != 0 &&
            !entity.info.base.user_intro.isNullOrEmpty() &&
            !entity.info.base.degree.isNullOrEmpty() &&
            entity.info.base.degree.toInt() != 0 &&
            entity.info.ext != null && entity.info.ext.perfectCount != 0 &&
            !entity.info.inserest.isNullOrEmpty() &&
            !entity.info.label.isNullOrEmpty()){
            return true
        }else{
            return false
        }
    }

    override fun initPresenter(): MineFragmentPresenter {
        return MineFragmentPresenter(this)
    }

    override fun showTeamCount(num: Int) {
        groupNum.text = num.toString()
    }

    // INVISIBLE rather than GONE keeps the ID line's space, so the header layout does not shift on
    // logout.
    private fun setViewState(login: Boolean) {
        idText.visibility = if (login) View.VISIBLE else View.INVISIBLE
    }

    // Fills the header, then recomputes menu item types and descriptions from the entity, and
    // finally redraws the whole list.
    override fun showLoginEntity(entity: LoginResultEntity) {
        userNickName.text = entity.info.base.nick_nm
        idText.text = "ID：" + entity.user_id
        focusNum.text = entity.info.follows.toString()
        fansNum.text = entity.info.fans.toString()
        userHeadImg.loadWithCircle(entity.userAvatarUrl)

        //基本资料
        mineMenuDatas.firstOrNull { it.menuName == "基本资料" }?.let { item ->
            if (checkMineInfo(entity)) {
                // Complete basic info gives a plain row; otherwise the arrow row with '需完善' comes
                // back.
                item.type =  MenuType.IMG_TEXT
                item.menuDesc = ""
            } else {
                item.type =  MenuType.IMG_TEXT_TEXT_ARROW
                item.menuDesc = "需完善"
            }
        }

        //情侣绑定
        var selectName =  mineMenuDatas.firstOrNull { item: MenuItemData -> item.menuName == "情侣绑定" }
        // Inserts the couple-binding row at index 5 only when isOldman is 1 and the row is absent,
        // so repeated calls add no duplicate; in the default list it lands just before '会员中心'. For
        // any other isOldman value, an existing row is removed.
        if (entity.info.isOldman == 1) {
            if(selectName == null){
                mineMenuDatas.add(5, MenuItemData(R.drawable.ic_qlbd, "情侣绑定"))
            }
        }
        if (entity.info.isOldman != 1) {
            if(selectName != null){
                mineMenuDatas.remove(selectName)
            }
        }

        //月老、红娘申请
        var selectName2 =  mineMenuDatas.firstOrNull { item: MenuItemData -> item.menuName == "红娘申请" || item.menuName == "月老申请"}
        if (selectName2 != null) {
                // Renames the row by gender: "1" gives '月老申请' and any other value gives '红娘申请'.
                // The lookup above matches both names, so the row is found again after a rename.
                selectName2.menuName = if ((entity.info.base.gender == "1")) "月老申请" else "红娘申请"
            // An isOldman of 1 shows the row as already certified with a plain layout; otherwise
            // the row invites an application.
            if (entity.info.isOldman == 1) {
                selectName2.type =  MenuType.IMG_TEXT
                selectName2.menuDesc = "已认证"
            }else{
                selectName2.type =  MenuType.IMG_TEXT_TEXT_ARROW
                selectName2.menuDesc = "立即申请"
            }
        }

        //征友条件
        mineMenuDatas.firstOrNull { it.menuName == "征友条件" }?.let { item ->
            if(entity.info.ext == null){
                // A missing ext and a zero perfectCount both mean the conditions still need
                // completing.
                item.type =  MenuType.IMG_TEXT_TEXT_ARROW
                item.menuDesc = "需完善"
            }else if (entity.info.ext.perfectCount == 0){
                item.type =  MenuType.IMG_TEXT_TEXT_ARROW
                item.menuDesc = "需完善"
            }else {
                item.type =  MenuType.IMG_TEXT
                item.menuDesc = ""
            }
        }

        //我的认证
        mineMenuDatas.firstOrNull { it.menuName == "我的认证" }?.let { item ->
            item.type = MenuType.IMG_TEXT_TEXT_ARROW
            // The checks run in order and the first match wins: no mobile with isRole 0 gives
            // '待认证', no mobile alone gives '待手机认证', and isRole 0, 3 or 5 each give their own text.
            // Example: a set mobile with isRole 2 reaches the else branch, which gives a plain row
            // with empty text.
            var desc = ""
            if( entity.encryMobile.isNullOrEmpty() && entity.info.isRole == 0){
                desc = "待认证"
            }else if(entity.encryMobile.isNullOrEmpty()) {
                desc = "待手机认证"
            }else if (entity.info.isRole == 0) {
                desc = "待实名认证"
            }else if (entity.info.isRole == 3) {
                desc = "实名认证已提交"
            }else if (entity.info.isRole == 5) {
                desc = "实名认证未通过"
            }else{
                item.type = MenuType.IMG_TEXT
            }
            item.menuDesc = desc
        }

        // A full refresh is used because rows may have been changed, inserted or removed above.
        mMenuList.adapter!!.notifyDataSetChanged()

    }

    // Account change callbacks are received here but ignored.
    override fun onAccountChangeCallback(loginType: LoginType) {
    }

    override fun describeContents(): Int {
        return 0
    }

    // Nothing is written, so a parcelled fragment carries no state.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    // Parcelable creator; each fragment it makes is a fresh one with the default menu.
    companion object CREATOR : Parcelable.Creator<MineFragment> {
        override fun createFromParcel(parcel: Parcel): MineFragment {
            return MineFragment(parcel)
        }

        override fun newArray(size: Int): Array<MineFragment?> {
            return arrayOfNulls(size)
        }
    }

}

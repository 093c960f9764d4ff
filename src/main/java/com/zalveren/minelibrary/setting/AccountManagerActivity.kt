/*
 * Shows an account-management screen as a RecyclerView list of header rows and menu rows: basic
 * account info, then an account-source row chosen from the cached login type. initData builds the
 * rows from LoginManager and DiskCache, drops the password row for non-phone logins, and attaches
 * the adapter with the shared row click listener. onResume later rewrites phone descriptions in
 * place by fixed index, so it depends on the row order initData produces. The logoff tip text is
 * wired to LogoffClickListener.
 */
package com.zalveren.minelibrary.setting

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.bean.MenuItemData
import com.zalveren.library.commonlibrary.bean.MultiMenuItemData
import com.zalveren.library.commonlibrary.utils.DiskCache
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.minelibrary.MineBaseActivity
import com.zalveren.minelibrary.R
import com.zalveren.minelibrary.setting.contract.AccountManagerPresenter
import com.zalveren.minelibrary.setting.contract.IAccountManagerView

import kotlinx.android.synthetic.main.layout_activity_accountmanager.*

@Route(path = "/mine/AccountManagerActivity")
class AccountManagerActivity : MineBaseActivity<AccountManagerPresenter>(), IAccountManagerView {

    override fun initLayoutId(): Int {
        return R.layout.layout_activity_accountmanager
    }

    override fun initData() {
        // A mutable list is needed because rows are appended and removed below. Type 1 rows are
        // headers and type 2 rows are menu rows. The order is header 0, ID 1, phone 2, password 3,
        // source header 4.
        val datas = listOf<MultiMenuItemData>(
            MultiMenuItemData(1, "基础信息"),
            MultiMenuItemData(
                2,
                "",
                MenuItemData(
                    R.drawable.ic_account_id,
                    "无他恋爱 ID号",
                    LoginManager.getInstance().loginInfo.user_id
                )
            ),
            MultiMenuItemData(
                2,
                "",
                MenuItemData(
                    R.drawable.ic_account_phone,
                    "手机号码",
                    LoginManager.getInstance().loginInfo.encryMobile
                )
            ),
            MultiMenuItemData(
                2,
                "",
                MenuItemData(
                    R.drawable.ic_account_mima,
                    "登录密码",
                    "修改密码"
                )
            ),
            MultiMenuItemData(1, "账号来源")
        ).toMutableList()
        // A missing login type counts as "2", the phone path.
        val type = DiskCache.getString("loginType", "2")
        // Only the types "3" to "5" show this nickname, which falls back to encryMobile.
        val nickName = DiskCache.getString("loginNickName", LoginManager.getInstance().loginInfo.encryMobile)
        // Types "2" to "5" append one source row after index 4. Any other type appends nothing, so
        // the source header stays last.
        when (type) {
            "2" -> {
                datas.add(
                    MultiMenuItemData(
                        2,
                        "",
                        MenuItemData(
                            R.drawable.ic_from_phone,
                            "手机号",
                            LoginManager.getInstance().loginInfo.encryMobile
                        )
                    )
                )
            }
            "3" -> {
                datas.add(
                    MultiMenuItemData(
                        2,
                        "",
                        MenuItemData(
                            R.drawable.ic_weixin,
                            "微信",
                            nickName
                        )
                    )
                )
            }
            "4" -> {
                datas.add(
                    MultiMenuItemData(
                        2,
                        "",
                        MenuItemData(
                            R.drawable.ic_qq,
                            "QQ",
                            nickName
                        )
                    )
                )
            }
            "5" -> {
                datas.add(
                    MultiMenuItemData(
                        2,
                        "",
                        MenuItemData(
                            R.drawable.ic_weibo,
                            "微博",
                            nickName
                        )
                    )
                )
            }
        }
        // The login password row is only shown for phone logins
        if (type != "2") {
            // Index 3 is the password row. The source row was appended after it, so this removal
            // leaves the phone row at index 2 for every login type.
            datas.removeAt(3)
        }
        // onResume casts this adapter, so it must be set before it runs; the row clicks are wired
        // here, with the adapter (the base class calls initListener before initData).
        accountManagerList.adapter = AccountAdapter(datas)
        (accountManagerList.adapter as AccountAdapter).setOnItemClickListener(AccountItemClickListener)
    }

    override fun initListener() {
        logoffTipText.setOnClickListener(LogoffClickListener)
    }

    override fun initView() {
        accountManagerList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    // Re-reads encryMobile on every resume, so the phone descriptions follow the current login
    // info without rebuilding the list.
    override fun onResume() {
        super.onResume()
        (accountManagerList.adapter as AccountAdapter).run {
            // Index 2 is the phone row whether or not the password row was removed.
            data[2].menuItemData.menuDesc = LoginManager.getInstance().loginInfo.encryMobile
            // Only for phone logins is the last row an appended source row showing the mobile. For
            // other types it holds a nickname or is the header with no menu data, so it is left
            // untouched.
            if (DiskCache.getString("loginType", "2") == "2") {
                data[data.lastIndex].menuItemData.menuDesc =
                    LoginManager.getInstance().loginInfo.encryMobile
            }
            // The rows were changed in place, so a full rebind is needed to show the new text.
            notifyDataSetChanged()
        }
    }

    override fun initPresenter(): AccountManagerPresenter {
        return AccountManagerPresenter(this)
    }

    override fun initTitle(): String {
        return "账号管理"
    }

    // Binds item type 1 to a header layout that shows headName. Type 2 goes to a row with icon,
    // name and description.
    class AccountAdapter(datas: List<MultiMenuItemData>) :
        BaseMultiItemQuickAdapter<MultiMenuItemData, BaseViewHolder>(datas) {

        init {
            addItemType(1, R.layout.common_head_layout)
            addItemType(2, R.layout.layout_account_listitem)
        }

        override fun convert(holder: BaseViewHolder?, data: MultiMenuItemData?) {
            holder?.apply {
                when (holder.itemViewType) {
                    1 -> {
                        getView<TextView>(R.id.headText).text = data?.headName
                    }
                    2 -> {
                        // Type 2 rows must carry menuItemData, because the icon is read through
                        // !!. Every type 2 row built in initData has one.
                        getView<ImageView>(R.id.imgItem).setImageResource(
                            data?.menuItemData!!.menuIcon
                        )
                        getView<TextView>(R.id.nameItem).text = data?.menuItemData?.menuName
                        getView<TextView>(R.id.textItem).text = data?.menuItemData?.menuDesc
                    }
                }
            }
        }
    }

}

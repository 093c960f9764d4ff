/*
 * Searches for either users or group chats, chosen by searchType, and shows the results in one
 * list that the presenter fills page by page. Submitting a non-empty query stores it in mQuery and
 * calls autoRefresh on the refresh layout. The refresh listener then asks the presenter for a
 * fresh search, and the load-more listener asks it for the next page. The presenter answers
 * through onSearchUserSuccess, onSearchTeamSuccess or onSearchFailed, with a flag saying whether
 * the reply replaces the list or adds to it, and each callback ends the matching refresh or
 * load-more gesture. Tapping a result opens a user profile or a team page, depending on the item's
 * type.
 */
package com.zalveren.ui_message.contact.add_contact.search

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.mirkowu.basetoolbar.BaseToolbar
import com.netease.nimlib.sdk.team.model.Team
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.zalveren.library.commonlibrary.base.view.ToolbarActivity
import com.zalveren.library.commonlibrary.popwindow.CommonPopupWindow
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.commonShowRechargeDialog
import com.zalveren.library.commonlibrary.widget.divider.WeightDividerItemDecoration
import com.zalveren.library.commonlibrary.utils_kotlin.map.toUrl
import com.zalveren.library.model.SearchGroupChatsResult
import com.zalveren.library.model.SearchUsersResult
import com.zalveren.ui_message.R
import com.zalveren.ui_message.contact.add_contact.search.adapter.SearchResultAdapter
import com.zalveren.ui_message.contact.add_contact.search.presenter.SearchContactConstant
import com.zalveren.ui_message.contact.add_contact.search.presenter.SearchContactPresenter
import kotlin.jvm.JvmField

@Route(
    path = "/message/SearchContactActivity",
    extras = -200
)
class SearchContactActivity : ToolbarActivity<SearchContactConstant.Presenter>() , SearchContactConstant.PresenterView{

    /**
     * Filled from the route extras by ARouter.inject in initView. A value of 0 means user search
     * and any other value means group search, both for the hint text and for every presenter
     * request.
     */
    @Autowired
    @JvmField
    var searchType: Int = 0

    /**
     * Built in initView, so initListener has to run after it, because it registers the item click
     * listener on this adapter.
     */
    private lateinit var searchResultAdapter: SearchResultAdapter

    /**
     * The adapter works directly on this list, which holds SearchUserBean or SearchGroupBean
     * objects. It is changed in place and then the adapter is notified, and the click handler
     * branches on each item's runtime type.
     */
    private val searchResults: MutableList<Any> = mutableListOf()
    /**
     * Set only when the submitted query is not blank after trimming, and reused each time the
     * refresh listener fires.
     */
    private var mQuery = ""

    override fun initLayoutId(): Int {
        return R.layout.message_fragment_search_contact
    }

    override fun initView() {
        // Must run before searchType is read below; without it searchType keeps its default 0 and
        // the user-search hint is always shown.
        ARouter.getInstance().inject(this)
        val emptyLayout = com.zalveren.library.commonlibrary.widget.EmptyLayout(mActivity)
        emptyLayout.setEmpetMessage("空空如也~")
        searchResultAdapter = SearchResultAdapter(R.layout.message_item_search_contact_result, searchResults).apply { setEmptyView(emptyLayout) }
        val rvLayoutManager = LinearLayoutManager(mActivity)
        findViewById<RecyclerView>(R.id.rv_search_result).layoutManager = rvLayoutManager
        val itemDecoration = WeightDividerItemDecoration(mActivity, 1).setWeight(0.81299996f)
        findViewById<RecyclerView>(R.id.rv_search_result).addItemDecoration(itemDecoration)

        findViewById<RecyclerView>(R.id.rv_search_result).adapter = searchResultAdapter
        // Both gestures start off. Refresh is turned on when a query is submitted, and load-more
        // only after a fresh search returns at least one result.
        findViewById<SmartRefreshLayout>(R.id.load_search_result).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.load_search_result).setEnableRefresh(false)

        if (searchType == 0) {
            findViewById<SearchView>(R.id.search_contact).queryHint = "搜索昵称、手机号、ID"
        }else{
            findViewById<SearchView>(R.id.search_contact).queryHint = "搜索群昵称、ID"
        }

    }

    override fun initListener() {
        toolbar.hideBackButton()
        // The back button is hidden, so this text is the toolbar's only way to close the screen.
        toolbar.addRightText("取消", resources.getColor(R.color.colorAccent), 14.0f) {
            finish()
        }

        // Reached through autoRefresh in onQueryTextSubmit, or by the user pulling the list while
        // refresh is enabled.
        findViewById<SmartRefreshLayout>(R.id.load_search_result).setOnRefreshListener(OnRefreshListener { refreshLayout ->run {//刷新
            mPresenter.onQueryTextSubmit(mQuery, searchType)
        } })

        findViewById<SmartRefreshLayout>(R.id.load_search_result).setOnLoadMoreListener(OnLoadMoreListener { refreshLayout ->run {//加载更多
            // Passes no query or type, so how the search continues is left to the presenter.
            mPresenter.onLoadMoreQueryTextSubmit()
        } })

        searchResultAdapter.setOnItemClickListener { adapter, view, position ->
            val item = searchResults[position]
            if (item is SearchUsersResult.SearchUserBean) {
                ARouter.getInstance().build("/mine/OtherUserInfoActivity").withString("otherUserId", item.user_id.toString()).navigation()
            }else if (item is SearchGroupChatsResult.SearchGroupBean){
                ARouter.getInstance().build("/message/login/TeamPageActivity").withString("teamId", item.groupid).navigation()
            }
        }

        findViewById<SearchView>(R.id.search_contact).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                //点击搜索搜索请求
                if (!TextUtils.isEmpty(query.trim())) {
                    findViewById<SearchView>(R.id.search_contact).clearFocus()
                    mQuery = query
                    // Refresh has to be enabled before autoRefresh, because initView or an earlier
                    // result may have turned it off. autoRefresh then runs the listener registered
                    // above.
                    findViewById<SmartRefreshLayout>(R.id.load_search_result).setEnableRefresh(true)
                    findViewById<SmartRefreshLayout>(R.id.load_search_result).autoRefresh()
                }
                // Returning false lets the SearchView also perform its default submit action.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })
        findViewById<SearchView>(R.id.search_contact).setOnQueryTextFocusChangeListener { v, hasFocus ->

        }
        //播放搜索框右边关闭按钮监听
        findViewById<SearchView>(R.id.search_contact).setOnCloseListener {
            // Returning false keeps the SearchView's default behaviour of clearing and closing the
            // field.
            false
        }

        findViewById<SearchView>(R.id.search_contact).setOnSearchClickListener {

        }

        // The object implements both the platform and the AppCompat suggestion listener. Both
        // callbacks return false, so suggestion selection and clicks keep their default handling.
        findViewById<SearchView>(R.id.search_contact).setOnSuggestionListener(object : android.widget.SearchView.OnSuggestionListener, SearchView.OnSuggestionListener {
            //联想词条选中事件监听
            override fun onSuggestionSelect(position: Int): Boolean {
                return false
            }
            //联想词条点击事件监听
            override fun onSuggestionClick(position: Int): Boolean {
                return false
            }

        })
    }

    override fun notifyTeamList(team: Team) {
        // Only redraws the whole list from searchResults.
        searchResultAdapter.notifyDataSetChanged()
    }

    override fun onSearchFailed(errorMessage: String, messageResetSearch: Boolean) {
        // The message is compared as a string. "-4" opens a two-button popup that offers
        // membership instead of a toast, and every other message is shown as a toast.
        when(errorMessage){
            "-4" -> {
                val pop = CommonPopupWindow(this)
                pop.setContent("免费搜索次数已经用完，成为会员即可搜无止境！")
                val confirmButton = pop.confirmBtn
                confirmButton.text = "去充值"

                val cancelButton = pop.cancelBtn
                cancelButton.text = "再想想"
                pop.setCancelClickListener(View.OnClickListener {
                    pop.dismiss()
                })
                pop.setConfirmClickListener(View.OnClickListener {
                    pop.dismiss()
                    // The confirm button builds query parameters from the user id, token, device
                    // id and product id, appends them to the VIP page address and opens it in the
                    // web view route with the member-centre title.
                    val params: MutableMap<String, String?> = HashMap<String, String?>()
                    params["user_id"] = com.zalveren.library.commonlibrary.utils_kotlin.getUserId()
                    params["token"] = com.zalveren.library.commonlibrary.utils_kotlin.getUserToken2()
                    params["mac"] = com.zalveren.library.commonlibrary.utils_kotlin.getDeviceId()
                    params["pid"] = com.zalveren.library.commonlibrary.utils_kotlin.getProductId().toString()
                    val vipURL = params.toUrl("https://live.example/pay/vip.html?").toString()

                    ARouter.getInstance().build("/base/WebViewActivity")
                        .withString("url", vipURL)
                        .withString("title", "会员中心")
                        .navigation()
                })
                pop.showPopupWindow()
            }
            else -> {
                ToastUtils.showToast(errorMessage)
            }
        }

        // True means a fresh search failed: the refresh is ended and both gestures are turned off
        // until a new query is submitted. False means a page load failed: finishLoadMore(false)
        // marks it as unsuccessful and the current list stays.
        if (messageResetSearch) {//刷新
            findViewById<SmartRefreshLayout>(R.id.load_search_result).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.load_search_result).setEnableRefresh(false)
            findViewById<SmartRefreshLayout>(R.id.load_search_result).setEnableLoadMore(false)
        }else{//加载更多
            findViewById<SmartRefreshLayout>(R.id.load_search_result).finishLoadMore(false)
        }
    }

    override fun onSearchTeamSuccess(list: List<SearchGroupChatsResult.SearchGroupBean>, resetSearch: Boolean) {
        // The size of this page, used both to choose which gestures stay on and as the count of
        // inserted rows.
        val totalCount = list.size

        // A fresh search replaces the whole list. For example, 5 old rows and a reply of 3 leave 3
        // rows.
        if (resetSearch) {//搜索
            searchResults.clear()
            searchResults.addAll(list)
            searchResultAdapter.notifyDataSetChanged()
            findViewById<SmartRefreshLayout>(R.id.load_search_result).finishRefresh()

            // After a non-empty first page, refresh is turned off and load-more on, so further
            // pages come only through load-more. After an empty page, refresh stays on, so pulling
            // runs the same query again.
            if (totalCount > 0) {
                findViewById<SmartRefreshLayout>(R.id.load_search_result).setEnableRefresh(false)
                findViewById<SmartRefreshLayout>(R.id.load_search_result).setEnableLoadMore(true)
            }else{
                findViewById<SmartRefreshLayout>(R.id.load_search_result).setEnableLoadMore(false)
            }
        } else {//加载更多
            // The old size is taken before addAll, so the inserted range starts at the first new
            // row. For example, 20 existing rows and 10 new ones give notifyItemRangeInserted(20,
            // 10).
            val totalItemCount = searchResults.size
            // An empty page ends paging by marking that there is no more data, and the list stays
            // unchanged.
            if (totalCount == 0) {
                findViewById<SmartRefreshLayout>(R.id.load_search_result).finishLoadMoreWithNoMoreData()
            }else{
                searchResults.addAll(list)
                searchResultAdapter.notifyItemRangeInserted(totalItemCount, totalCount)
                findViewById<SmartRefreshLayout>(R.id.load_search_result).finishLoadMore()
            }
        }
    }

    override fun onSearchUserSuccess(result: SearchUsersResult, resetSearch: Boolean) {
        // Same flow as onSearchTeamSuccess, except that the rows come from result.list.
        val totalCount = result.list.size

        if (resetSearch) {//搜索
            searchResults.clear()
            searchResults.addAll(result.list)
            searchResultAdapter.notifyDataSetChanged()
            findViewById<SmartRefreshLayout>(R.id.load_search_result).finishRefresh()

            if (totalCount > 0) {
                findViewById<SmartRefreshLayout>(R.id.load_search_result).setEnableRefresh(false)
                findViewById<SmartRefreshLayout>(R.id.load_search_result).setEnableLoadMore(true)
            }else{
                findViewById<SmartRefreshLayout>(R.id.load_search_result).setEnableLoadMore(false)
            }
        } else {//加载更多
            val totalItemCount = searchResults.size
            if (totalCount == 0) {
                findViewById<SmartRefreshLayout>(R.id.load_search_result).finishLoadMoreWithNoMoreData()
            }else{
                searchResults.addAll(result.list)
                searchResultAdapter.notifyItemRangeInserted(totalItemCount, totalCount)
                findViewById<SmartRefreshLayout>(R.id.load_search_result).finishLoadMore()
            }
        }
    }

    override fun showRechargeDialog() {
        // Hands off to the shared helper with this activity and its fragment manager, and touches
        // no state here.
        commonShowRechargeDialog(this, supportFragmentManager)
    }




    override fun initPresenter(): SearchContactPresenter {
        // The presenter receives this activity as its PresenterView, so its replies arrive in the
        // callbacks above.
        return SearchContactPresenter(this)
    }

    override fun setToolbar(builder: BaseToolbar.Builder): BaseToolbar.Builder? {
        // Returns the builder unchanged; the toolbar buttons are set up in initListener.
        return builder
    }

    /**
     * Nothing loads at start, so the list shows its empty view until the first search returns.
     */
    override fun initData() {

    }
}

/*
 * Shows one tab of live rooms as a two-column grid with pull-to-refresh, paging and an optional
 * banner header. The tab config arrives as a fragment argument and is passed with every presenter
 * request; results come back through showLiveList and showBannerList. A refresh reloads both the
 * list and the banner. Each successful list result, and each login event, may schedule one delayed
 * custom notification built from a randomly picked anchor. The isStartRandomRoom flag keeps that
 * notification from being scheduled more than once until the next login.
 */
package com.telnovia.live

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zalveren.library.commonlibrary.base.view.MvpBaseFragment
import com.zalveren.library.commonlibrary.bean.event.LoginEvent
import com.zalveren.library.commonlibrary.bean.event.SendCustomNotificationEvent
import com.zalveren.library.commonlibrary.route.server.ARouterNimSendCustomNotificationServer
import com.zalveren.library.commonlibrary.route.server.CustomNotifyType
import com.zalveren.library.commonlibrary.utils.AnchorInfoPoster
import com.zalveren.library.commonlibrary.utils.DensityUtils
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.SPUtil
import com.zalveren.library.commonlibrary.utils.ScreenUtils
import com.zalveren.library.commonlibrary.utils.TimeUtils
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.utils_kotlin.loginEntity
import com.zalveren.library.model.AnchorInfo
import com.zalveren.library.model.BannerInfo
import com.telnovia.live.adapter.LiveHallAdapter
import com.telnovia.live.contract.LiveListContract
import com.telnovia.live.contract.LiveListPresenter
import com.telnovia.live.entity.LiveTabEntity
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader
import kotlin.random.asKotlinRandom
import kotlinx.android.synthetic.main.live_fragment_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar
import java.util.Random

class LiveListFragment : MvpBaseFragment<LiveListContract.Presenter>(), LiveListContract.LiveListView {

    /**
     * Owns the list shown in the grid; its data is also what load-more deduplication and the
     * random anchor pick read.
     */
    var mLiveHallAdapter: LiveHallAdapter? = null

    var mBanner: Banner? = null

    /**
     * Read by banner clicks through the clicked position, so it must stay in step with the image
     * list given to the banner.
     */
    var mBannerInfos: List<BannerInfo>? = null

    /**
     * Built on the first banner image load and reused for every image after that.
     */
    var mRequestOptions: RequestOptions? = null

    /**
     * Set when a notification is scheduled and cleared only in onUserLogin.
     */
    private var isStartRandomRoom = false

    var mLiveTabEntity: LiveTabEntity? = null

    companion object {
        /**
         * This key is shared by newInstance and the readers in onContentReady and getLazyEnable.
         */
        private var tabConfigKey = "tab_config"
        /**
         * Stores the tab under tabConfigKey so that onContentReady and getLazyEnable can read it
         * back.
         */
        fun newInstance(liveTabEntity: LiveTabEntity): LiveListFragment {
            val liveListFragment = LiveListFragment()
            val bundle = Bundle()
            bundle.putSerializable(tabConfigKey, liveTabEntity)
            liveListFragment.arguments = bundle
            return liveListFragment
        }
    }


    override fun registerEventBus(): Boolean {
        return true
    }

    override fun initPresenter(): LiveListContract.Presenter {
        return LiveListPresenter(this)
    }


    override fun onContentReady() {
        super.onContentReady()
        // The nullable cast yields null when the argument is absent, and that null is what the
        // presenter then receives.
        mLiveTabEntity = arguments?.get(tabConfigKey) as LiveTabEntity?
    }
    override fun getLazyEnable(): Boolean {
        // This reads the arguments itself rather than relying on onContentReady having set the tab.
        // Lazy loading is off only for the blinddate_room_list.fcgi source, and a missing tab
        // keeps it on.
        mLiveTabEntity = arguments?.get(tabConfigKey) as LiveTabEntity?
        return !mLiveTabEntity?.source_path.equals("blinddate_room_list.fcgi")
    }

    override fun initData() {
        // autoRefresh fires onRefresh below, which starts both the list and the banner requests.
        refreshLayout.autoRefresh()
    }

    override fun initLayoutId(): Int {
        return R.layout.live_fragment_list;
    }

    override fun initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // false asks the presenter for the next page to append.
                presenter.getLiveList(false, mLiveTabEntity)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // true asks for a fresh first page, and showLiveList replaces the grid with it.
                presenter.getLiveList(true, mLiveTabEntity)
                presenter.getBannerList(mLiveTabEntity)
            }
        })
    }

    override fun initView() {
        // Paging stays off until the items overflow the screen, so a short list cannot trigger
        // load-more.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        val arrayList = ArrayList<AnchorInfo>()
        mLiveHallAdapter = LiveHallAdapter(arrayList)
        // A tap hands the tapped anchor to AnchorInfoPoster.
        mLiveHallAdapter!!.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as AnchorInfo
           AnchorInfoPoster.post(activity, item);
        }

        recyclerview.layoutManager = GridLayoutManager(context,2,GridLayoutManager.VERTICAL,false)
        recyclerview.adapter = mLiveHallAdapter
        mLiveHallAdapter!!.bindToRecyclerView(recyclerview)
        // The empty view appears whenever the adapter's data is empty, including after the clears
        // in showLiveList.
        mLiveHallAdapter!!.setEmptyView(LayoutInflater.from(context).inflate(R.layout.live_empty_live_list,
                null, false))
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLogin(event: LoginEvent) {
        // A login re-arms the notification.
        isStartRandomRoom = false
        // With an empty list it refreshes instead, and the successful showLiveList then calls
        // startRandomInRoom itself. If data is null, the code falls through to a direct call.
        if (mLiveHallAdapter?.data != null && mLiveHallAdapter?.data?.size == 0){
            refreshLayout.autoRefresh()
            return
        }
        startRandomInRoom()
    }

    override fun showBannerList(bannerInfos: List<BannerInfo>?) {
        if (bannerInfos != null && bannerInfos.isNotEmpty()) {
            // The banner is built and added as a header once. Later calls only swap its images
            // and the banner list its clicks read.
            if (mBanner == null) {
                mBanner = View.inflate(context, R.layout.live_layout_hall_banner, null) as Banner
                mLiveHallAdapter?.addHeaderView(mBanner)
                // The 90dp fallback only supplies a params object, because both sizes are
                // overwritten just below.
                val layoutParams = mBanner?.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 90f))
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                // The height is a quarter of the screen width, for example 1080 px wide gives 270
                // px.
                layoutParams.height = ScreenUtils.getScreenWidth(context) / 4
                mBanner?.layoutParams = layoutParams
                mBanner?.setIndicatorGravity(6)
                mBanner?.setImageLoader(object : ImageLoader() {
                    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
                        imageView.scaleType = ImageView.ScaleType.FIT_XY
                        if (mRequestOptions == null) {
                            mRequestOptions = RequestOptions.placeholderOf(R.drawable.image_placeholder)
                                    .skipMemoryCache(false)
                                    .transforms(FitCenter(), RoundedCorners(DensityUtils.dp2px(context, 4f)))
                        }
                        Glide.with(context)
                                .load(path)
                                .apply(mRequestOptions!!)
                                .into(imageView)
                    }
                })
                mBanner?.setOnBannerListener({ position ->
                    val bannerInfo = mBannerInfos!![position]
                    // Banners with nlogin 1 need a login; a logged-out user gets the login popup
                    // and nothing opens.
                    if (bannerInfo.nlogin == 1) {
                        if (!LoginManager.getInstance().isLoggedIn()) {
                            LoginManager.getInstance().showLoginPopup(childFragmentManager)
                            return@setOnBannerListener
                        }
                    }
                    // open_type "2" hands href to any app that can view it. Any other value opens
                    // it in the in-app web view route.
                    if (bannerInfo.open_type == "2") {
                        val uri = Uri.parse(bannerInfo.href)
                        val it = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(it)
                    }else {
                        ARouter.getInstance().build("/base/WebViewActivity").withString("url", bannerInfo.href)
                                .navigation()
                    }
                })
            }

            mBannerInfos = bannerInfos
            val images = ArrayList<String>()
            // Each banner url is appended to a fixed image host prefix, keeping the banner's
            // order.
            bannerInfos.mapTo(images) { "https://img.media.example/pic/" + it.url }
            mBanner?.update(images)
        }
    }


    // On the install day, a logged-in user gets a live-room notification on behalf of a
    // random anchor among the first ten listed, five seconds after the list is shown.
    private fun startRandomInRoom() {
        // Every guard must pass: logged in, the isForceUpdate preference false, not already
        // scheduled, and a non-empty list.
        if (LoginManager.getInstance().isLoggedIn()) {
            val updateDataStatus = SPUtil.get("isForceUpdate", false)
            if (!updateDataStatus && !isStartRandomRoom) {
                // Returning before the flag is set lets a later, non-empty result try again.
                if (mLiveHallAdapter?.data?.size == 0) {
                    return
                }
                // The flag is set before the delay, so repeated list results within the five
                // seconds do not schedule a second run.
                isStartRandomRoom = true
                refreshLayout.postDelayed({
                    val installTime = SPUtil.get("installTime", "")
                    val format = TimeUtils.formatDate(System.currentTimeMillis())
                    // Stripping dashes from today's formatted date lets it be compared as an
                    // integer with the stored installTime.
                    val newFormat = format.replace(Regex("-"), "")
                    if (installTime.isNotEmpty()) {
                        if (installTime.toInt() == newFormat.toInt()) {
                            // The list and the login state are checked again because either may
                            // have changed during the delay.
                            if (mLiveHallAdapter != null && mLiveHallAdapter?.data?.size != 0) {
                                if (LoginManager.getInstance().isLoggedIn()) {
                                    // The index comes only from the first ten items. With 25
                                    // anchors it is 0 to 9, and with 3 it is 0 to 2.
                                    val position = Random().asKotlinRandom()
                                            .nextInt(0, mLiveHallAdapter!!.data.take(10).size)
                                    val anchorInfo = mLiveHallAdapter!!.data[position]
                                    val jsonObject = JSONObject()
                                    val calendar = Calendar.getInstance()
                                    val year = calendar.get(Calendar.YEAR)
                                    // Subtracting the anchor's age from the current year gives the
                                    // birthday; age 25 moves the date back 25 years.
                                    calendar.set(Calendar.YEAR, year - anchorInfo.age)
                                    jsonObject.put("birthDay", TimeUtils.formatDate(calendar.timeInMillis))
                                    jsonObject.put("height", "0")
                                    jsonObject.put("inRoom", false)
                                    val gender = loginEntity.info.base.gender
                                    // index carries the logged-in user's own gender, not the
                                    // anchor's.
                                    jsonObject.put("index", gender)
                                    jsonObject.put("invitees", JSONArray())
                                    jsonObject.put("name", anchorInfo.anchorname)
                                    jsonObject.put("photoId", anchorInfo.photonum)
                                    jsonObject.put("province", "")
                                    jsonObject.put("roomType", anchorInfo.roomType)
                                    jsonObject.put("sex", anchorInfo.sex)
                                    jsonObject.put("userId", anchorInfo.anchorid)
                                    // The notification is sent with the current user's id and the
                                    // chatCustomNotiType_marriedLive type.
                                    val event = SendCustomNotificationEvent(getUserId(), CustomNotifyType.chatCustomNotiType_marriedLive, jsonObject)
                                    ARouter.getInstance().navigation(ARouterNimSendCustomNotificationServer::class.java).sendCustomNotification(event)
                                }
                            }
                        }
                    }
                }, 5000)
            }
        }
    }



    override fun showLiveList(anchorInfos: ArrayList<AnchorInfo>?, isRefresh: Boolean, isSuccess: Boolean) {
        if (isSuccess) {
            // A null list is handled the same way as an empty one.
            if (!anchorInfos.isNullOrEmpty()) {
                if (isRefresh) {
                    refreshLayout.finishRefresh()
                    // A refresh replaces the whole list.
                    mLiveHallAdapter?.replaceData(anchorInfos)
                }else {
                    refreshLayout.finishLoadMore()
                    // On load-more, an incoming item equal to one already shown replaces that
                    // entry in place and is removed from the incoming list. Only the rest is
                    // appended: with [A,B,C] shown and [B,D] arriving, B is swapped at index 1 and
                    // the result is [A,B,C,D]. This also changes the caller's list.
                    val it = anchorInfos.iterator()
                    while (it.hasNext()) {
                        val liveInfo = it.next()
                        if (mLiveHallAdapter?.data?.contains(liveInfo)!!) {
                            val index = mLiveHallAdapter?.data?.indexOf(liveInfo)!!
                            if (mLiveHallAdapter!!.data.size > index) {
                                mLiveHallAdapter?.remove(index)
                                mLiveHallAdapter?.addData(index, liveInfo)
                            }
                            it.remove()
                        }
                    }
                    mLiveHallAdapter?.addData(anchorInfos)
                }

            }else {
                if (isRefresh) {
                    refreshLayout.finishRefresh()
                    // An empty refresh clears the grid, which brings up the empty view.
                    mLiveHallAdapter?.data?.clear()
                    mLiveHallAdapter?.notifyDataSetChanged()
                }else {
                    // An empty page ends paging until the next refresh.
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
            // Runs after every successful result, empty or not. startRandomInRoom's own guards
            // decide whether anything is scheduled.
            startRandomInRoom()
        }else {
            if (isRefresh) {
                // A failed refresh clears the grid. A failed load-more only stops the spinner and
                // leaves paging enabled.
                refreshLayout.finishRefresh()
                mLiveHallAdapter?.data?.clear()
                mLiveHallAdapter?.notifyDataSetChanged()
            }else {
                refreshLayout.finishLoadMore()
            }
        }
    }
}

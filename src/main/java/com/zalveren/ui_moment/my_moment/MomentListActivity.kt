/*
 * Shows one user's moments as a paged list with inline video playback, backed by
 * MyMomentPresenter. The activity asks for a page on start, refresh and load-more, and the
 * presenter answers through getMyMomentListSuccess or getMyMomentListFailed, which change the
 * shared mDynamic list that DynamicAdapter draws. When the list is the logged-in user's own, a
 * refresh also merges video moments kept in the local greenDAO table that the server does not list
 * yet, and deletes the local rows it does list. EventBus events from other screens keep deletions
 * and comment counts in step. initPresenter injects route extras before it builds the presenter,
 * so mUserId is final by then.
 */
package com.zalveren.ui_moment.my_moment

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shareutil.share.ShareListener
import com.zalveren.gsyvideoplayer.VideoObserverBinder
import com.zalveren.gsyvideoplayer.utils.ScrollCalculatorHelper
import com.zalveren.library.commonlibrary.base.view.WuTaToolbarActivity
import com.zalveren.library.commonlibrary.bean.event.CommentCountEvent
import com.zalveren.library.commonlibrary.bean.event.DeleteMomentEvent
import com.zalveren.library.commonlibrary.dialog.MoreFunctionDialog
import com.zalveren.library.commonlibrary.popwindow.ShareBottomPopWindow
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.getLoginEntity
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId as currentUserId
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.getErrorMessage
import com.zalveren.library.commonlibrary.utils_kotlin.shareMoment
import com.zalveren.library.commonlibrary.widget.EmptyLayout
import com.zalveren.library.commonlibrary.widget.WuTaPageHeader
import com.zalveren.library.commonlibrary.widget.divider.WeightDividerItemDecoration
import com.zalveren.library.model.MediasBean
import com.zalveren.library.model.MomentBean
import com.zalveren.library.model.MyMomentHttpResult
import com.zalveren.library.model.UserBean
import com.zalveren.library.orm_library.db_utils.DBManager
import com.zalveren.library.orm_library.greendao.dao.VideoMomentEntityDao
import com.zalveren.ui_moment.R
import com.zalveren.ui_moment.model.TranspondModel
import com.zalveren.ui_moment.moment.adapter.DynamicAdapter
import com.zalveren.ui_moment.moment.dialog_comment.CommentBottomSheetDialogFragment
import com.zalveren.ui_moment.my_moment.persenter.MyMomentConstant
import com.zalveren.ui_moment.my_moment.persenter.MyMomentPresenter
import com.zalveren.ui_moment.widget.ImageBrowseActivity
import kotlinx.android.synthetic.main.moment_activity_my_moment.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/moment/MomentListActivity")
class MomentListActivity : WuTaToolbarActivity<MyMomentPresenter>(), MyMomentConstant.PresenterView {
    @Autowired(name = "userId")
    @JvmField
    var mUserId: Long = currentUserId().toLong()
    private lateinit var mMyDynamicAdapter: DynamicAdapter
    /**
     * The adapter is built on this same list object, so every change to it here is followed by a
     * notify call on mMyDynamicAdapter.
     */
    private val mDynamic: MutableList<MomentBean> = ArrayList()
    /**
     *  处理视频播放，切换的工具类
     */
    private lateinit var scrollCalculatorHelper: ScrollCalculatorHelper

    override fun initLayoutId(): Int = R.layout.moment_activity_my_moment

    override fun initView() {
        // Comparing with the logged-in id chooses between the own-list title and the other-user
        // title.
        if (mUserId == currentUserId().toLong()) {
            pageHeader.setPageTitle("我的动态")
        } else {
            pageHeader.setPageTitle("Ta的动态")
        }
        mMyDynamicAdapter = DynamicAdapter(mDynamic)
        // This view shows whenever mDynamic is empty, for example after a refresh that returns no
        // server or local moments.
        mMyDynamicAdapter.emptyView = EmptyLayout(mActivity).apply { setEmpetMessage("空空如也") }
        rv_my_moment_list.addItemDecoration(WeightDividerItemDecoration(mActivity, RecyclerView.VERTICAL)
                .setWeight(1f))
        rv_my_moment_list.layoutManager = LinearLayoutManager(mActivity)
        rv_my_moment_list.adapter = mMyDynamicAdapter
        val screenHeight = CommonUtil.getScreenHeight(mActivity)
        // The screen height is read once, here, and handed to the helper together with the player
        // and autoShowLayout view ids.
        scrollCalculatorHelper = ScrollCalculatorHelper(R.id.gsy_video, 0, screenHeight, R.id.autoShowLayout, false)

    }

    /**
     * 初始化数据
     */
    override fun initData() {
        // The first load uses refresh=true, so its result replaces the list and decides whether
        // load-more is enabled.
        mPresenter.getMyMomentList(true)
    }

    /**
     * Finds the moment by c_id. If it is not there (for example when it was already removed by an
     * earlier callback), nothing is removed but the count text is still rewritten. anim chooses an
     * animated single removal or a full rebind.
     */
    override fun deleteMomentSuccess(momentId: String, anim: Boolean) {
        val iMoment = mDynamic.indexOfFirst { it.c_id == momentId }
        if (iMoment >= 0) {
            mDynamic.removeAt(iMoment)
            if (anim) {
                mMyDynamicAdapter.notifyItemRemoved(iMoment)
            } else {
                mMyDynamicAdapter.notifyDataSetChanged()
            }
        }
        this.tv_total_count.text = getString(R.string.moment__praise_total_count, mDynamic.size)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteMomentEventSuccess(event: DeleteMomentEvent) {
        // Deletions reported from other screens rebind the whole list; registerEventBus returning
        // true is what makes this subscriber receive them.
        this.deleteMomentSuccess(event.momentId, false)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * 写控件监听事件的地方
     */
    override fun initListener() {
        // The binder gets the same helper that the scroll listener below feeds.
        VideoObserverBinder.bind(this, scrollCalculatorHelper)
        // A row click opens the detail screen for the moment's own c_id, while the r_content child
        // click further down uses r_id instead.
        mMyDynamicAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/moment/DetailActivity")
                    .withString("momentId", mDynamic[position].c_id.toString())
                    .navigation()
        }
        rv_my_moment_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // These two positions live on the listener object, so they keep the last computed
            // visible range between callbacks.
            var firstVisible = 0
            var lastVisible = 0
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = rv_my_moment_list.layoutManager as? LinearLayoutManager
                if (layoutManager != null) {
                    firstVisible = layoutManager.findFirstVisibleItemPosition()
                    lastVisible = layoutManager.findLastVisibleItemPosition()
                    // The third argument is the count of visible rows minus one; visible positions
                    // 3 to 6 give 3.
                    scrollCalculatorHelper.onScroll(firstVisible, lastVisible, lastVisible - firstVisible)
                    // A negative playPosition means nothing is playing. A video tagged
                    // "DynamicAdapter" playing at position 2 while rows 3 to 6 are visible is
                    // released, unless the player is full screen, where the early return keeps it
                    // going.
                    if (GSYVideoManager.instance().playPosition >= 0) {
                        //当前播放的位置
                        val position = GSYVideoManager.instance().playPosition
                        //对应的播放列表TAG
                        if (GSYVideoManager.instance().playTag == "DynamicAdapter" && (position < firstVisible || position > lastVisible)) {
                            // 正在播放的条目滑出可见范围时释放播放
                            if (GSYVideoManager.isFullState(mActivity)) {
                                return
                            }
                            GSYVideoManager.releaseAllVideos()
                        }
                    }
                }
            }
        })
        // Refresh reloads from the start with true; load-more asks for the next page with false,
        // and the result is appended.
        swipe_moment_list.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter.getMyMomentList(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter.getMyMomentList(true)
            }
        })
        // The bean is looked up by the click position at click time, and every callback below
        // captures that same bean.
        mMyDynamicAdapter.setOnItemChildClickListener { _, view, position ->
            val dynamicBean = mDynamic[position]
            when (view.id) {
                R.id.r_content -> {
                    ARouter.getInstance().build("/moment/DetailActivity")
                            .withString("momentId", dynamicBean.r_id.toString())
                            .navigation()
                }
                R.id.iv_user_icon_dynamic -> {
                    ARouter.getInstance().build("/mine/OtherUserInfoActivity")
                            .withString("otherUserId", dynamicBean.user_id)
                            .navigation()
                }
                R.id.tv_share -> {
                    val shareBottomPopWindow = ShareBottomPopWindow()
                    shareBottomPopWindow.setOnShareListener(object : ShareBottomPopWindow.OnShareListener {
                        override fun onShareSelected(window: ShareBottomPopWindow, target: Int) {
                            // Shares with the target the window reports, and with the moment's
                            // owner id, c_id and the owner's fileseed.
                            shareMoment(mActivity, target, dynamicBean.user_id, dynamicBean.c_id, dynamicBean.user.fileseed, object : ShareListener() {

                                override fun shareFailure(e: Exception?) {
                                    e?.printStackTrace()
                                    ToastUtils.show(e?.getErrorMessage())
                                }

                                // The share count goes up by one on the bean and on the clicked
                                // view before the presenter is told; failure or cancel does not
                                // lower it again.
                                override fun shareRequest() {
                                    dynamicBean.s_count = dynamicBean.s_count + 1
                                    if (view is TextView) {
                                        view.text = dynamicBean.s_count.toString()
                                    }
                                    mPresenter.shareCount(dynamicBean.c_id)
                                }

                                override fun shareSuccess() {
                                    ToastUtils.show("分享成功")
                                }

                                override fun shareCancel() {
                                    ToastUtils.show("分享取消")
                                }
                            })
                            window.dismissAllowingStateLoss()
                        }

                    })
                    shareBottomPopWindow.show(supportFragmentManager, "ShareBottomPopWindow")
                }
                R.id.tv_like_dynamic -> {
                    // liked_count 0 means not liked yet; taps on a moment already liked do
                    // nothing. A like is shown at once, e.g. ok_count 5 becomes 6.
                    if (dynamicBean.liked_count == 0) {
                        if (view is TextView) {
                            view.setCompoundDrawablesWithIntrinsicBounds(mActivity.getDrawable(R.drawable.moment_ic_dt_x_liang), null, null, null)
                            dynamicBean.liked_count = 1
                            dynamicBean.ok_count = dynamicBean.ok_count.plus(1)
                            dynamicBean.ok_count
                            view.text = dynamicBean.ok_count.toString()

                            val otherId = dynamicBean.user_id
                            val momentId = dynamicBean.c_id
                            // The lambda undoes the optimistic like: it sets liked_count back to 0
                            // and lowers ok_count, and redraws the view only when its tag, read as
                            // a String, equals the value passed to the lambda.
                            mPresenter.likeMoment(otherId, momentId) {
                                dynamicBean.liked_count = 0
                                dynamicBean.ok_count = dynamicBean.ok_count.minus(1)
                                dynamicBean.ok_count
                                if ((view as? TextView)?.tag as? String == it) {
                                    view.text = dynamicBean.ok_count.toString()
                                    view.setCompoundDrawablesWithIntrinsicBounds(mActivity.getDrawable(R.drawable.ic_dt_x), null, null, null)
                                }
                            }
                        }
                    }
                }
                R.id.tv_msg_dynamic -> {
                    // A null nickname is passed as an empty string; the dialog also gets the owner
                    // id, c_id and current comment count.
                    CommentBottomSheetDialogFragment.show(this.supportFragmentManager, dynamicBean.user.nick_nm
                            ?: "", dynamicBean.user.user_id, this.mDynamic[position].c_id, dynamicBean.c_count)
                }
                R.id.iv_more_dynamic -> {
                    // Choice 0 deletes the moment, choice 1 opens the post screen to forward it.
                    MoreFunctionDialog.showDialog(supportFragmentManager, arrayListOf("删除", "转发")) {
                        when (it) {
                            0 -> {
                                // Removing the local video row first keeps the next refresh from
                                // adding this moment back from the database; the list row itself
                                // goes when deleteMomentSuccess runs.
                                val daoSession = DBManager.getInstance().daoSession
                                daoSession.videoMomentEntityDao.queryBuilder()
                                        .where(VideoMomentEntityDao.Properties.c_id.eq(dynamicBean.c_id))
                                        .buildDelete().executeDeleteWithoutDetachingEntities()
                                mPresenter.deleteMoment(mDynamic[position])
                            }
                            1 -> {
                                ARouter.getInstance().build("/moment/PostMomentActivity")
                                        .withParcelable("TranspondModel", TranspondModel.formMomentsBean(dynamicBean))
                                        .navigation()
                            }
                        }
                    }
                }
            }
        }
        mMyDynamicAdapter.setOnMediaClickListener(object : DynamicAdapter.OnMediaClickListener {
            override fun onMediaClick(medias: List<LocalMedia>, position: Int) {
                // The media list is copied into a new ArrayList, so the list handed to the browser
                // is not the adapter's own.
                val browseAlbums = ArrayList<LocalMedia>()
                browseAlbums.addAll(medias)
                ImageBrowseActivity.start(mActivity, position, browseAlbums)
            }

        })

    }

    /**
     * Passing false ends the header or footer animation in its failed state, matching the kind of
     * request that failed.
     */
    override fun getMyMomentListFailed(fresh: Boolean) {
        if (fresh) {
            swipe_moment_list.finishRefresh(false)
        } else {
            swipe_moment_list.finishLoadMore(false)
        }
    }

    override fun getMyMomentListSuccess(refresh: Boolean, myMoment: MyMomentHttpResult.MyMomentModel) {
        // A result without a user is handled exactly like a failed request of the same kind.
        if (myMoment.getUser() == null) {
            getMyMomentListFailed(refresh)
            return
        }
        // Both sizes are read before local video moments are prepended. So newSize counts only
        // server moments, and oldSize is the list length before a load-more append.
        val newSize = myMoment.moments.size
        val oldSize = mDynamic.size
        if (refresh) {

            // 本地数据库中已在服务端列表里的视频动态删除，其余插入列表头部
            val localMoments = myMoment.moments
            val daoSession = DBManager.getInstance().daoSession
            // The query runs every time, but takeIf turns its result into null when another user's
            // list is shown, and orEmpty then yields no rows to merge.
            val videoEntities = daoSession.videoMomentEntityDao.queryBuilder()
                    .where(VideoMomentEntityDao.Properties.userId.eq(currentUserId()))
                    .list().takeIf { mUserId == currentUserId().toLong() }.orEmpty()
            // Kept for its side effect too: rows whose c_id the server already returns are deleted
            // from the table and dropped, and only unsynced rows pass on.
            videoEntities.filter {

                val find = localMoments.find { momentBean -> momentBean.c_id == it.c_id.toString() }
                if (find != null) {
                    DBManager.getInstance().daoSession.videoMomentEntityDao.delete(it)
                }
                find == null
            }.forEach {
                // Each unsynced row becomes a MomentBean put at index 0 of the server list, so
                // rows A then B end up as B, A, then the server moments.
                val dynamicBean = MomentBean()
                dynamicBean.c_id = it.c_id.toString()
                dynamicBean.ctime = it.ctime
                dynamicBean.user_id = it.user_id
                dynamicBean.type = 3
                dynamicBean.content = it.content
                dynamicBean.latitude = it.latitude
                dynamicBean.longitude = it.longitude
                dynamicBean.location = it.location
                // The local row holds only moment fields, so the author data comes from the
                // logged-in user's login entity.
                val dynamicUserBean = UserBean(getLoginEntity().user_id)
                dynamicUserBean.setNick_nm(getLoginEntity().info.base.nick_nm)
                dynamicUserBean.setGender(getLoginEntity().info.base.gender.toInt())
                dynamicUserBean.setFileseed(getLoginEntity().info.base.fileseed)
                dynamicUserBean.setUser_birth(getLoginEntity().info.base.user_birth)
                dynamicUserBean.setVip(getLoginEntity().info.vip)
                dynamicBean.user = dynamicUserBean
                val mediasBean = MediasBean()
                mediasBean.c_id = it.c_id
                mediasBean.ctime = it.ctime
                mediasBean.url = it.videoUrl
                dynamicBean.medias = arrayOf(mediasBean).asList()
                (localMoments as ArrayList).add(0, dynamicBean)
            }

            // The old rows are dropped and the merged list, server plus local, takes their place;
            // the total count includes the local moments.
            mDynamic.clear()
            mDynamic.addAll(myMoment.moments)
            this.tv_total_count.text = getString(R.string.moment__praise_total_count, mDynamic.size)
            mMyDynamicAdapter.notifyDataSetChanged()
            swipe_moment_list.finishRefresh()
            // newSize counts server moments only, so a refresh that finds nothing but local videos
            // disables load-more.
            if (newSize > 0) {
                swipe_moment_list.setEnableLoadMore(true)
            } else {
                swipe_moment_list.setEnableLoadMore(false)
            }
        } else {
            // 加载功能
            if (newSize > 0) {
                // With 20 rows shown and a page of 10, the insert is reported as 10 rows starting
                // at position 20.
                mDynamic.addAll(myMoment.moments)
                mMyDynamicAdapter.notifyItemRangeInserted(oldSize, newSize)
                swipe_moment_list.finishLoadMore()
            } else {
                // An empty page ends paging, and the footer shows that there is no more data.
                swipe_moment_list.finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun registerEventBus(): Boolean = true

    override fun requestFailed(code: Int, message: String) {
        // Shows the raw code and message of a failed request as an error toast.
        ToastUtils.showError("code=" + code + " message=" + message)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun updateCommentCount(commentEvent: CommentCountEvent) {
        // Only the first moment with a matching id is updated, and the whole list is then rebound.
        for (dynamicBean in mDynamic) {
            if (dynamicBean.c_id.equals(commentEvent.dynamicId)) {
                dynamicBean.c_count = commentEvent.commentCount
                mMyDynamicAdapter.notifyDataSetChanged()
                break
            }
        }
    }

    override fun setToolbar(builder: WuTaPageHeader.Builder): WuTaPageHeader.Builder {
        // The toolbar builder always gets the own-list title; initView sets the pageHeader title
        // on its own by comparing ids.
        return builder.setTitle("我的动态")
    }

    override fun initPresenter(): MyMomentPresenter {
        // Injection has to come before the presenter is built, since the presenter keeps the
        // mUserId value it is given.
        ARouter.getInstance().inject(this)
        return MyMomentPresenter(this, mUserId)
    }
}

/*
 * Shows a paged feed of moments in a RecyclerView inside a pull-to-refresh layout, plays inline
 * video as the list scrolls, and starts media picking for new posts. initListener uses the
 * adapter, layout manager and scroll helper that initView creates, so initView has to run first.
 * initData then calls autoRefresh, whose listener asks the presenter for a page, and the presenter
 * answers through onGetMomentListSuccess or onGetMomentFailed. mDynamic is the list the adapter
 * renders; presenter results, EventBus events and account changes edit it and then notify the
 * adapter. Upload progress arrives as PostMomentProgressEvent and drives the progress strip, and a
 * finished upload triggers another refresh.
 */
package com.zalveren.ui_moment.moment

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.zalveren.gsyvideoplayer.VideoObserverBinder
import com.zalveren.gsyvideoplayer.utils.ScrollCalculatorHelper
import com.zalveren.library.commonlibrary.base.view.MvpBaseFragment
import com.zalveren.library.commonlibrary.bean.event.CommentCountEvent
import com.zalveren.library.commonlibrary.bean.event.DeleteMomentEvent
import com.zalveren.library.commonlibrary.bean.event.FollowChangeEvent
import com.zalveren.library.commonlibrary.bean.event.PostMomentProgressEvent
import com.zalveren.library.commonlibrary.bean.event.PraiseEvent
import com.zalveren.library.commonlibrary.utils.DiskCache
import com.zalveren.library.commonlibrary.utils.LoginType
import com.zalveren.library.commonlibrary.utils.OnAccountChangeCallback
import com.zalveren.library.commonlibrary.utils.PermissionUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.utils_kotlin.loginEntity
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.load
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.library.commonlibrary.widget.EmptyLayout
import com.zalveren.library.commonlibrary.widget.MomentRefreshHeader
import com.zalveren.library.commonlibrary.widget.divider.WeightDividerItemDecoration
import com.zalveren.library.commonlibrary.widget.listener.HomeBehaviorImpl
import com.zalveren.library.model.CommentDetailResult
import com.zalveren.library.model.CommentHttpResult
import com.zalveren.library.model.MediasBean
import com.zalveren.library.model.MomentBean
import com.zalveren.library.model.SendCommentResult
import com.zalveren.library.model.UserBean
import com.zalveren.library.orm_library.db_bean.VideoMomentEntity
import com.zalveren.library.orm_library.db_utils.DBManager
import com.zalveren.library.orm_library.greendao.dao.VideoMomentEntityDao
import com.zalveren.ui_moment.R
import com.zalveren.ui_moment.moment.adapter.DynamicAdapter
import com.zalveren.ui_moment.moment.presenter.MomentContract
import com.zalveren.ui_moment.moment.presenter.MomentPresenter
import com.zalveren.ui_moment.service.PostMomentService
import com.zalveren.ui_moment.widget.ImageBrowseActivity
import kotlinx.android.synthetic.main.moment_fragment_moment_layout.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/moment/MomentFragment")
class MomentFragment : MvpBaseFragment<MomentContract.Presenter>(), MomentContract.PresenterView, OnAccountChangeCallback {


    private lateinit var mDynamicAdapter: DynamicAdapter
    private lateinit var mDynamicLinearLayoutManager: LinearLayoutManager
    /**
     * Built in initView with the screen height as its range; fed by the scroll listener and bound
     * to the fragment through VideoObserverBinder.
     */
    private lateinit var scrollCalculatorHelper: ScrollCalculatorHelper
    /**
     * Set to true by a status 1 upload event and back to false by a status 3, 4 or 5 event.
     */
    private var isPublishing = false
    /**
     * Row index that onSendDynamicMsgCommentResult updates; it must be a valid index into mDynamic
     * when a comment result arrives.
     */
    var dynamicPosition = 0
    /**
     * Passed to DynamicAdapter in initView; every edit below is followed by a notify call so the
     * rows match this list.
     */
    private val mDynamic = ArrayList<MomentBean>()


    /**
     * Picker limit for any mime type other than video.
     */
    private val maxSelectNum = 9
    /**
     * Reused buffer for the last picker result; it is cleared and refilled before each hand-off to
     * PostMomentActivity.
     */
    private val mMedias = ArrayList<LocalMedia>()


    /**
     * On success the row's comment count is raised by one locally instead of reloading, and only
     * that row is redrawn.
     */
    override fun onSendDynamicMsgCommentResult(result: SendCommentResult, commentEnum: CommentEnum, content: String) {

        if (result.isSuccess) {
            ToastUtils.show("发布评论成功")
            mDynamic[dynamicPosition].c_count += 1
            mDynamicAdapter.notifyItemChanged(dynamicPosition)
        } else {
            ToastUtils.show("发布评论失败")
        }
    }

    /**
     * The !! throws if the fragment is not attached to an activity.
     */
    override fun getBaseActivity(): Activity {
        return activity!!
    }


    /**
     * Matches the first row whose c_id equals momentId; if none matches, nothing changes. anim
     * picks a single-row removal animation over a full rebind, and the EventBus path passes false.
     */
    override fun deleteMomentSuccess(momentId: String, anim: Boolean) {
        val position = mDynamic.indexOfFirst { bean -> bean.c_id == momentId }

        if (position >= 0) {
            mDynamic.removeAt(position)
            if (anim) {
                mDynamicAdapter.notifyItemRemoved(position)
            } else {
                mDynamicAdapter.notifyDataSetChanged()
            }
        }
    }


    override fun initLayoutId(): Int = R.layout.moment_fragment_moment_layout


    override fun onGetCommentListFailed(detailComment: Boolean) {

    }

    override fun onGetDynamicMsgCommentListSuccess(result: CommentHttpResult) {
    }

    override fun onGetSubDynamicMsgCommentListSuccess(result: CommentDetailResult) {
    }

    /**
     * Resumes or pauses the shared video player as this page becomes visible or hidden, for
     * example when swiped away in a pager.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            GSYVideoManager.onResume()
        } else {
            GSYVideoManager.onPause()
        }
    }


    override fun initListener() {
        VideoObserverBinder.bind(this, scrollCalculatorHelper)


        // The hide-on-scroll behavior is attached only when the host activity implements
        // HomeBehaviorImpl; otherwise the layout keeps its default behavior.
        if (mActivity is HomeBehaviorImpl) {
            coordinatorLayout_wuta.setWuTaHideBottomViewOnScrollBehavior((mActivity as HomeBehaviorImpl).homeBehaviorImpl)
        }

        // Tapping the title asks for a smooth scroll, which scrollToTop still turns into a jump
        // for lists over 20 items.
        tv_tittle.setOnClickListener {
            scrollToTop(true)
        }

        iv_post_moment.setOnClickListener(PostMomentClickListener(this@MomentFragment))
        // Passes the visible range to scrollCalculatorHelper on every scroll; the third argument
        // is last minus first, so rows 3 to 5 give 2, one less than the number of visible rows.
        rv_dynamic.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var firstVisible: Int = 0
            var lastVisible: Int = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                firstVisible = mDynamicLinearLayoutManager.findFirstVisibleItemPosition()
                lastVisible = mDynamicLinearLayoutManager.findLastVisibleItemPosition()
                scrollCalculatorHelper.onScroll(firstVisible, lastVisible, lastVisible - firstVisible)
                if (GSYVideoManager.instance().playPosition >= 0) {
                    //当前播放的位置
                    val playPosition = GSYVideoManager.instance().playPosition
                    // releaseAllVideos() is called only for a player tagged "DynamicAdapter" whose row is outside
                    // the visible range, and never while GSYVideoManager.isFullState reports full screen.
                    if (GSYVideoManager.instance().playTag == "DynamicAdapter"
                            && (playPosition < firstVisible || playPosition > lastVisible)) {
                        //是否全屏
                        if (GSYVideoManager.isFullState(mActivity)) return
                        GSYVideoManager.releaseAllVideos()
                    }
                }

            }
        })

        // A pull jumps to the top and loads with getMomentList's default argument; load more
        // passes false so the presenter appends the next page.
        refresh_moment.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {

                scrollToTop(false)
                presenter.getMomentList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.getMomentList(false)
            }
        })


        // The media list is copied into a new ArrayList before ImageBrowseActivity gets it, so the
        // adapter's own list is not handed over.
        mDynamicAdapter.setOnMediaClickListener(object : DynamicAdapter.OnMediaClickListener {
            override fun onMediaClick(medias: List<LocalMedia>, position: Int) {
                val temp = ArrayList<LocalMedia>()
                temp.addAll(medias)
                ImageBrowseActivity.start(mActivity, position, temp)
            }
        })

        mDynamicAdapter.setOnItemClickListener(ItemClickListener(this@MomentFragment))
        mDynamicAdapter.setOnItemChildClickListener(ItemChildClickListener(this@MomentFragment))
    }

    /**
     * Jumps without animation when smooth is false or the list has more than 20 items; for example
     * 25 items with smooth true still use scrollToPosition(0). Only lists of 20 or fewer items
     * animate.
     */
    private fun scrollToTop(smooth: Boolean = false) {
        if (mDynamic.size > 20 || !smooth)
            rv_dynamic.scrollToPosition(0)
        else
            rv_dynamic.smoothScrollToPosition(0)
    }

    override fun initView() {
        // The second constructor argument is passed as true.
        mDynamicAdapter = DynamicAdapter(mDynamic, true)


        rv_dynamic.addItemDecoration(WeightDividerItemDecoration(mActivity, RecyclerView.VERTICAL).apply { setWeight(1f) })
        mDynamicLinearLayoutManager = LinearLayoutManager(mActivity)
        rv_dynamic.layoutManager = mDynamicLinearLayoutManager
        rv_dynamic.adapter = mDynamicAdapter

        // Load more stays off until a refresh returns a non-empty page.
        refresh_moment.setEnableLoadMore(false)

        refresh_moment.setRefreshHeader(MomentRefreshHeader(context!!))

        refresh_moment.setEnableLoadMoreWhenContentNotFull(false)

        // Only the ids, 0, the screen height and true are passed here; the helper's scroll range
        // is bounded by the screen height.
        scrollCalculatorHelper = ScrollCalculatorHelper(R.id.gsy_video, 0, CommonUtil.getScreenHeight(mActivity), R.id.autoShowLayout, true)

        // The same key is written again in onDestroyView, so each view lifetime starts and ends
        // with it reset.
        DiskCache.put(ScrollCalculatorHelper.PLAY_CACHE_KEY, "")
    }


    /**
     * Marks every row by that user as followed, then broadcasts with the MomentFragment tag;
     * updateFollowChangeEvent drops events with that tag, so this fragment does not handle its own
     * broadcast again.
     */
    override fun addFollowWutaSuccess(userId: String) {
        mDynamic.forEach {
            if (it.user_id == userId)
                it.user?.follow = 1

        }
        mDynamicAdapter.notifyDataSetChanged()
        EventBus.getDefault().post(FollowChangeEvent(userId, true, FollowChangeEvent.FollowTag.MomentFragment))
    }

    override fun onBackPressed(): Boolean {
        // Back is consumed whenever GSYVideoManager.backFromWindowFull(mActivity) returns true and then never
        // reaches super.
        if (GSYVideoManager.backFromWindowFull(mActivity)) {
            return true
        }
        return super.onBackPressed()
    }


    /**
     * refresh selects replace versus append; newSize is the count of server items in the page and
     * oldSize is the list size before appending.
     */
    override fun onGetMomentListSuccess(newHotMomentBeans: List<MomentBean>, newSize: Int, oldSize: Int, refresh: Boolean) {
        if (refresh) {
            // Local video moments already returned by the server are deleted; the rest are shown on top
            val videoMomentEntities = DBManager.getInstance().daoSession.videoMomentEntityDao.queryBuilder().where(VideoMomentEntityDao.Properties.userId.eq(getUserId())).list()
            val uploadVideoMomentEntity = ArrayList<VideoMomentEntity>()
            // A locally saved video moment whose c_id, as a string, appears among the server
            // results is removed from the database; each one not yet returned is kept for display.
            for (videoMomentEntity in videoMomentEntities) {
                if (newHotMomentBeans.any {
                            it.c_id == videoMomentEntity.c_id.toString()
                        }) {
                    DBManager.getInstance().daoSession.videoMomentEntityDao.delete(videoMomentEntity)
                } else {
                    uploadVideoMomentEntity.add(videoMomentEntity)
                }
            }

            // Each pending entity becomes a type 3 MomentBean with the current user's profile from
            // loginEntity and a single media item pointing at videoUrl. It is inserted at index 0
            // of the server list, which is cast to ArrayList, so entities A then B end up as B, A,
            // then the server items.
            for (e in uploadVideoMomentEntity) {
                val momentBean = MomentBean()
                momentBean.c_id = e.c_id.toString()
                momentBean.ctime = e.ctime
                momentBean.user_id = e.user_id
                momentBean.type = 3
                momentBean.content = e.content
                momentBean.latitude = e.latitude
                momentBean.longitude = e.longitude
                momentBean.location = e.location
                momentBean.user = UserBean(loginEntity.user_id)
                momentBean.user?.nick_nm = loginEntity.info.base.nick_nm
                momentBean.user?.gender = loginEntity.info.base.gender.toInt()
                momentBean.user?.fileseed = loginEntity.info.base.fileseed
                momentBean.user?.user_birth = loginEntity.info.base.user_birth
                momentBean.user?.vip = loginEntity.info.vip
                momentBean.medias = arrayListOf(MediasBean().apply {
                    c_id = e.c_id
                    ctime = e.ctime
                    url = e.videoUrl
                })
                (newHotMomentBeans as ArrayList<MomentBean>).add(0, momentBean)
            }
            // A refresh replaces the whole list rather than merging it.
            mDynamic.clear()
            mDynamic.addAll(newHotMomentBeans)
            mDynamicAdapter.notifyDataSetChanged()
            refresh_moment.finishRefresh(500)
            // refresh_moment.setEnableLoadMore gets true only when the page held items; an empty first page also
            // installs the empty view, once.
            if (newSize > 0) {
                refresh_moment.setEnableLoadMore(true)
            } else {
                refresh_moment.setEnableLoadMore(false)
                if (mDynamicAdapter.emptyView == null) {
                    val layout = EmptyLayout(mActivity)
                    layout.setEmpetMessage("空空如也~")
                    mDynamicAdapter.setEmptyView(layout)
                }
            }
            // Returns to the first row, where any pending local moments were placed.
            rv_dynamic.scrollToPosition(0)
        } else {
            // Appends after the existing rows, with oldSize as the first new index; oldSize 20 and
            // newSize 10 notify positions 20 to 29. An empty page shows the no-more-data footer
            // instead.
            if (newSize > 0) {
                mDynamic.addAll(newHotMomentBeans)
                mDynamicAdapter.notifyItemRangeInserted(oldSize, newSize)
                refresh_moment.finishLoadMore()
            } else {
                refresh_moment.finishLoadMoreWithNoMoreData()
            }
        }
    }

    /**
     * Ends whichever indicator is running, refresh or load more, in its failed state, then shows
     * the server message.
     */
    override fun onGetMomentFailed(code: Int, message: String, refresh: Boolean) {
        if (refresh) {
            refresh_moment.finishRefresh(false)
        } else {
            refresh_moment.finishLoadMore(false)
        }
        ToastUtils.showLong("获取失败:$message")
    }

    /**
     * Acts only after data has been loaded once: it empties the list, stops both indicators and,
     * 500 ms later, starts an automatic refresh so the new account's feed loads.
     */
    override fun onAccountChangeCallback(loginType: LoginType) {
        if (dataLoaded) {
            mDynamic.clear()
            mDynamicAdapter.notifyDataSetChanged()
            refresh_moment.finishRefresh()
            refresh_moment.finishLoadMore()
            refresh_moment.postDelayed({
                refresh_moment.autoRefresh()
            }, 500)
        }
    }

    override fun registerEventBus(): Boolean {
        return true
    }

    /**
     * Deletions made elsewhere reuse deleteMomentSuccess with a full rebind and no animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteMomentEventSuccess(event: DeleteMomentEvent) {
        deleteMomentSuccess(event.momentId, false)
    }


    /**
     * Copies the event's absolute count onto the first row whose c_id matches and stops there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCommentCount(commentEvent: CommentCountEvent) {
        for (dynamicBean in mDynamic) {
            if (dynamicBean.c_id.equals(commentEvent.dynamicId)) {
                dynamicBean.c_count = commentEvent.commentCount
                mDynamicAdapter.notifyDataSetChanged()
                break
            }
        }
    }

    /**
     * Sets follow to 1 or 0 on every row from that user and rebinds only if at least one row
     * matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateFollowChangeEvent(followChangeEvent: FollowChangeEvent) {
        if (FollowChangeEvent.FollowTag.MomentFragment == followChangeEvent.followTag) return
        var isChanged = false
        mDynamic.forEach {
            if (followChangeEvent.userId == it.user_id) {
                it.user.follow = if (followChangeEvent.isFollowed) 1 else 0
                isChanged = true
            }
        }
        if (isChanged) {
            mDynamicAdapter.notifyDataSetChanged()
        }
    }

    /**
     * For the first matching row, liked_count is set to 1 and ok_count goes up by one for each
     * event received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPraiseEventSuccess(event: PraiseEvent) {
        val dynamicBean = mDynamic.firstOrNull { it.c_id == event.momentId }
        dynamicBean?.let {
            dynamicBean.liked_count = 1
            dynamicBean.ok_count += 1
            mDynamicAdapter.notifyDataSetChanged()
        }
    }


    /**
     * Status 1 starts an upload: it shows the strip, sets the bar maximum to totalProgress and
     * loads the preview image when one is given. Status 2 sets the bar to currentProgress.
     * Statuses 3, 4 and 5 reset and hide the strip; only 3 refreshes the feed, and 5 shows its own
     * message instead of the generic failure toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMomentStatus(momentEvent: PostMomentProgressEvent) {
        when (momentEvent.momentStatus) {
            1 -> {

                isPublishing = true
                scrollToTop(false)
                progressLayout.setVisible()
                val momentImg = momentEvent.momentImg
                if (momentImg != null) {
                    progressImg.load(momentImg)
                }
                progressText.text = "发布中"
                mProgressBar.max = momentEvent.totalProgress

            }
            2 -> {

                mProgressBar.progress = momentEvent.currentProgress

            }
            3 -> {
                isPublishing = false
                mProgressBar.progress = 0
                progressLayout.setGone()
                refresh_moment.autoRefresh()
                ToastUtils.show("发布成功!")
            }
            4 -> {

                isPublishing = false
                mProgressBar.progress = 0
                progressLayout.setGone()
                ToastUtils.show("发布失败")
            }
            5 -> {

                isPublishing = false
                mProgressBar.progress = 0
                progressLayout.setGone()
                ToastUtils.show("亲，您的动态中包含敏感话题哦！我们无法为您发布呢！")
            }
        }
    }

    /**
     * Clears the play cache key, releases every video and stops PostMomentService; the safe call
     * skips stopping the service when no context is attached.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        DiskCache.put(ScrollCalculatorHelper.PLAY_CACHE_KEY, "")
        GSYVideoManager.releaseAllVideos()
        context?.stopService(Intent(context, PostMomentService::class.java))
    }


    /**
     * autoRefresh runs the onRefresh listener set in initListener, which issues the first
     * presenter request.
     */
    override fun initData() {
        refresh_moment.autoRefresh()
    }

    /**
     * The presenter receives this fragment as its view, and every result reaches it through the
     * callbacks above.
     */
    override fun initPresenter(): MomentContract.Presenter = MomentPresenter(this)


    override fun reportEnd() {
        ToastUtils.showShort("已举报!")
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Asks for camera and storage permission first; when it is granted, the picker opens and its
     * result comes back as CHOOSE_REQUEST in onActivityResult. A denial only shows a toast.
     */
    fun skipToSelectPhoto(mimeType: Int) {
        // Only one item can be chosen when mimeType equals PictureMimeType.ofVideo(); any other type
        // allows up to maxSelectNum, 9.
        val maxSelectCount = if (mimeType == PictureMimeType.ofVideo())
            1
        else
            maxSelectNum


        PermissionUtils.requestPermissionsWithRationale(requireActivity(), PermissionUtils.CAMERA_STORAGE_PERMISSIONS, "发送照片需要照片的读写权限",
                object : PermissionUtils.PermissionCallback {
                    override fun onGranted() {
                        // The picker is created from the fragment, so the result is delivered to
                        // this fragment's onActivityResult. It is set to 4 columns, a camera
                        // entry, compression and a 30 second video limit.
                        PictureSelector.create(this@MomentFragment)
                                .openGallery(mimeType)
                                .theme(R.style.picture_default_style)
                                .maxSelectNum(maxSelectCount)
                                .minSelectNum(1)
                                .imageSpanCount(4)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .previewImage(true)
                                .isCamera(true)
                                .imageFormat(".png")
                                .isZoomAnim(true)
                                .sizeMultiplier(0.5f)
                                .compress(true)
                                .isGif(true)
                                .previewVideo(true)
                                .previewEggs(true)
                                .minimumCompressSize(200)

                                .synOrAsy(true)

                                .videoQuality(1)
                                .videoMaxSecond(30)
                                .forResult(PictureConfig.CHOOSE_REQUEST)
                    }

                    override fun onFailed() {
                        ToastUtils.showShort("权限请求失败")
                    }

                })


    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick does nothing. The picks replace mMedias and
     * are sent to /moment/PostMomentActivity under the key mediasList.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {

                PictureConfig.CHOOSE_REQUEST -> {
                    val list = PictureSelector.obtainMultipleResult(data)
                    mMedias.clear()
                    mMedias.addAll(list)

                    ARouter.getInstance().build("/moment/PostMomentActivity")
                            .withParcelableArrayList("mediasList", mMedias)
                            .navigation()
                }
            }
        }
    }

}

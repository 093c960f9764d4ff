/*
 * Shows one moment with its author header, body, media, like and comment counters and a paged
 * comment list, and lets the viewer like it, comment on it or reply to comments. initView injects
 * momentId from the route and wires the adapters. initData then asks DetailPresenter for the
 * detail, the first comment page and the like list, and the presenter answers through the
 * PresenterView callbacks further down. getMomentDetailSuccess fills the header and calls
 * setHeadInfo, which inflates one ViewStub layout chosen by the content type. momentCount is the
 * shared running comment total: it is seeded from the detail, adjusted by each send, delete and
 * sub-comment reload, and posted in a CommentCountEvent when the screen is destroyed.
 */
package com.zalveren.ui_moment.detail

import android.app.Activity
import android.view.View
import android.view.ViewStub
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.zalveren.gsyvideoplayer.VideoObserverBinder
import com.zalveren.gsyvideoplayer.video.SampleCoverVideo
import com.zalveren.library.commonlibrary.base.view.WuTaToolbarActivity
import com.zalveren.library.commonlibrary.bean.event.CommentCountEvent
import com.zalveren.library.commonlibrary.bean.event.DeleteMomentEvent
import com.zalveren.library.commonlibrary.bean.event.FollowChangeEvent
import com.zalveren.library.commonlibrary.bean.event.PraiseEvent
import com.zalveren.library.commonlibrary.utils.EmptyUtils
import com.zalveren.library.commonlibrary.utils.LogUtils
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.TimeUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId as currentUserId
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setTextAge
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setTextAt
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.library.commonlibrary.widget.BottomInputLayoutLayout
import com.zalveren.library.commonlibrary.widget.EmptyLayout
import com.zalveren.library.commonlibrary.widget.WuTaPageHeader
import com.zalveren.library.commonlibrary.widget.auto_link_textView.AutoLinkMode
import com.zalveren.library.commonlibrary.widget.auto_link_textView.AutoLinkTextView
import com.zalveren.library.commonlibrary.widget.layoutmanager.FriendCircleLayoutManager
import com.zalveren.library.model.CommentDetailResult
import com.zalveren.library.model.CommentHttpResult
import com.zalveren.library.model.DetailHttpResult
import com.zalveren.library.model.DynamicMsgLikeListResult
import com.zalveren.library.model.MediasBean
import com.zalveren.library.model.MomentBean
import com.zalveren.library.model.SendCommentResult
import com.zalveren.ui_moment.R
import com.zalveren.ui_moment.detail.adapter.DetailCommentIconsAdapter
import com.zalveren.ui_moment.detail.presenter.DetailConstant
import com.zalveren.ui_moment.detail.presenter.DetailPresenter
import com.zalveren.ui_moment.moment.CommentEnum
import com.zalveren.ui_moment.moment.adapter.CommentAdapter
import com.zalveren.ui_moment.moment.adapter.MediaDynamicAdapter
import com.zalveren.ui_moment.moment.adapter.SubCommentAdapter
import com.zalveren.ui_moment.moment.dialog_comment.CommentBottomSheetDialogFragment
import kotlinx.android.synthetic.main.moment_activity_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Other screens open this one through ARouter with this path, passing the moment id as the
 * momentId extra.
 */
@Route(path = "/moment/DetailActivity", extras = -200)
class DetailActivity : WuTaToolbarActivity<DetailPresenter>(), DetailConstant.PresenterView {

    @JvmField
    @Autowired(name = "momentId")
    var momentId: String? = null

    /**
     * Holds the detail from the last getMomentDetailSuccess. It is null before that, so the click
     * handlers read it with ?. and do nothing until the detail has loaded.
     */
    var detailModel: DetailHttpResult.DetailModel? = null
    private lateinit var commentAdapter: CommentAdapter
    private lateinit var mediaDynamicAdapter: MediaDynamicAdapter
    private lateinit var detailCommentIconsAdapter: DetailCommentIconsAdapter

    /**
     * Running comment total shown in tv_msg_dynamic, counting top-level comments and their
     * sub-comments together.
     */
    private var momentCount: Int = 0

    /**
     * Sub-comment adapter of the comment row tapped last, taken from that row's view tag. The
     * SUB_COMMENT branch of onSendDynamicMsgCommentResult inserts a new reply into it.
     */
    private var subCommentAdapter: SubCommentAdapter? = null

    private val detailInfo: ArrayList<DetailHttpResult.DetailModel.CommentsBean> = ArrayList()
    private val mediaDynamics: ArrayList<MediasBean> = ArrayList()
    /**
     * Top-level comments backing commentAdapter. Pages are appended in
     * onGetDynamicMsgCommentListSuccess, new comments go in at index 0, and the list is handed to
     * the presenter with each page request.
     */
    val commentInfos: ArrayList<CommentHttpResult.InfoBean> = ArrayList()
    /**
     * Users who liked the moment, shown as the horizontal icon row. Each like-list result is
     * appended to what is already here.
     */
    private val icons: ArrayList<DynamicMsgLikeListResult.LikeBean> = ArrayList()
    /**
     * Id of the comment the next send replies to. -1, or any value not above 0, means the text is
     * sent as a top-level comment on the moment.
     */
    private var selectCommentId: Long = -1L
    /**
     * Id, as a string, of the comment whose sub-comment sheet was opened last.
     * onGetSubDynamicMsgCommentListSuccess parses it to find the parent row.
     */
    private var commentParentId = ""

    override fun initLayoutId(): Int {
        return R.layout.moment_activity_detail
    }

    override fun setToolbar(builder: WuTaPageHeader.Builder): WuTaPageHeader.Builder {
        return builder.setTitle("动态详情")

    }

    override fun initPresenter() = DetailPresenter(this)

    override fun initView() {
        // Fills momentId from the route extras; momentId is read only later, in initData and
        // getCommentList.
        ARouter.getInstance().inject(this)
        // The empty view, with its no-comments message and no image, shows while commentInfos is
        // empty.
        commentAdapter = CommentAdapter(R.layout.moment_item_comment_layout, commentInfos).apply {
            val emptyLayout = EmptyLayout(mActivity).apply {
                setEmptyImageVisible(false)
                setEmpetMessage("当前无人评论")
            }
            setEmptyView(emptyLayout)
        }

        rv_detail_info.layoutManager = LinearLayoutManager(mActivity)

        detailCommentIconsAdapter = DetailCommentIconsAdapter(
            R.layout.moment_item_detail_comment_icon_layout,
            icons
        ).apply {
            rv_detail_comment_icon.layoutManager =
                LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
            rv_detail_comment_icon.adapter = this
        }


        rv_detail_info.adapter = commentAdapter
        // Pull-to-refresh is off, so the refresh layout is used only for load-more paging of
        // comments.
        refresh_detail_comment_list.setEnableRefresh(false)
    }

    override fun initListener() {
        bottom_input_layout.setOnBottomInputCallback(object :
            BottomInputLayoutLayout.OnBottomInputCallback {
            // Chooses between a reply and a top-level comment by selectCommentId. For example,
            // after tapping comment 42, selectCommentId is 42, so the text is sent as a reply with
            // parent 42. It is then reset to -1 so the next send is top-level again. Nothing is
            // sent while detailModel is null, and a null author id is sent as 0.
            override fun onSend(content: String): Boolean {
                detailModel?.also {
                    if (selectCommentId > 0) {
                        //评论评论
                        LogUtils.printDebug("评论评论")
                        mPresenter.sendDynamicMsgComment(
                            it.moment.c_id.toLong(),
                            it.user.user_id?.toLong() ?: 0,
                            content,
                            selectCommentId,
                            0
                        )
                        selectCommentId = -1L
                    } else {
                        //评论动态
                        LogUtils.printDebug("评论动态")
                        mPresenter.sendDynamicMsgComment(
                            it.moment.c_id.toLong(),
                            it.user.user_id?.toLong() ?: 0, content,
                            0L,
                            0L
                        )
                    }
                }
                return true
            }
        })

        // Opens the profile of the liker at the tapped position; the emptiness check guards the
        // index into icons.
        detailCommentIconsAdapter.setOnItemClickListener { _, _, position ->
            if (icons.isNotEmpty()) {
                ARouter.getInstance()
                    .build("/mine/OtherUserInfoActivity")
                    .withString("otherUserId", icons[position].uid)
                    .navigation(this@DetailActivity)
            }
        }

        commentAdapter.let {
            // Tapping a comment row makes it the reply target. Its SubCommentAdapter, stored as
            // the row view's tag, is kept for inserting the reply, its id goes into
            // selectCommentId, and the input opens with the author's name in the hint.
            it.setOnItemClickListener { adapter, view, position ->
                subCommentAdapter = view.tag as SubCommentAdapter
                selectCommentId = commentInfos[position].comment_id
                showInputDialog(commentInfos[position].uname)
            }

            // Tapping inside a row's sub-comments opens the bottom sheet for that comment's
            // thread. commentParentId is recorded first so a later sub-comment reload can find
            // this row. A missing author name shows as [已注销], and info.sub_num is passed as the
            // known reply count.
            it.setChildClickListener { adapter, view, postion, subPostion ->
                val info = commentInfos[postion]
                commentParentId = info.comment_id.toString()
                CommentBottomSheetDialogFragment.showSingleSubComment(
                    supportFragmentManager,
                    detailModel?.user?.nick_nm ?: "[已注销]",
                    detailModel?.user?.user_id.toString(),
                    detailModel?.moment?.c_id.toString(),
                    info.comment_id.toString(),
                    info.sub_num
                )
            }
            // Long presses on comments are handled by CommentLongClickListener, which receives
            // this activity.
            it.setOnItemLongClickListener(CommentLongClickListener(this))
        }

        // Each load-more asks again for the next comment page and for the like list.
        refresh_detail_comment_list.setOnLoadMoreListener(OnLoadMoreListener { getCommentList() })
    }

    /**
     * Sets the reply hint from the given name and opens the keyboard. It leaves selectCommentId as
     * it is, so opening it from tv_msg_dynamic sends a top-level comment only when no reply target
     * is pending.
     */
    private fun showInputDialog(name: String?) {
        bottom_input_layout.setHint(getString(R.string.moment_reply_comment_hint, name))
        bottom_input_layout.showEditTextKeyboard()
    }

    /**
     * Starts the three requests: detail, first comment page and like list. All are skipped while
     * momentId is null.
     */
    override fun initData() {
        momentId?.also {
            mPresenter.getMomentDetail(it)
        }
        getCommentList()
    }

    /**
     * Used both for the first load and for every load-more. It requests the comment page with
     * momentId as a Long and the like list with momentId as a string.
     */
    private fun getCommentList() {
        momentId?.also { mPresenter.getDynamicMsgCommentList(it.toLong(), commentInfos) }
        momentId?.also {
            mPresenter.getDynamicMsgLikeList(
                it
            )
        }
    }

    /**
     * from PresenterView
     */
    override fun getBaseActivity(): Activity = this

    /**
     * Receives the loaded detail. It stores the detail, tells commentAdapter who owns the moment,
     * builds the body through setHeadInfo, and then fills the header row and counters from the
     * same model.
     */
    override fun getMomentDetailSuccess(detailModel: DetailHttpResult.DetailModel) {
        this.detailModel = detailModel
        this.detailModel?.also { detailModelA ->

            commentAdapter.setOwnerId(detailModelA.user.user_id)

            setHeadInfo()
            tv_user_name_dynamic.text = detailModelA.user?.nick_nm ?: "[已注销]"
            //设置该动态发布者的年龄
            tv_dynamic_age.setTextAge(detailModelA.user?.user_birth)

            // 处理主播中直播标签功能
            val live = detailModelA.user.isLive()
            // The live badge shows only when isLive() returns exactly 1; any other value hides it.
            if (live == 1) {
                ic_live.setVisible()
            } else {
                ic_live.setGone()
            }

            //设置该动态发布者的会员特权
            if (detailModelA.user.isVip() == 1) {
                // VIP authors, where isVip() is 1, get the accent name color and the badge. Others
                // get the default color with the badge hidden.
                tv_user_name_dynamic.setTextColor(resources.getColor(R.color.color_604FFF))
                ic_vip.setVisible()
            } else {
                tv_user_name_dynamic.setTextColor(resources.getColor(R.color.color_FF131623))
                ic_vip.setGone()
            }
            //设置该动态发布者的主播加号
            if (detailModelA.user?.isFollow() == 0 && detailModelA.user?.isAnchor() == 1 && detailModelA.user?.user_id != currentUserId()) {
                // The follow shortcut appears only for an anchor the viewer does not follow and
                // who is not the viewer. For example, isFollow 0, isAnchor 1 and another user's id
                // show it, while any one condition failing hides it. updateFollowChangeEvent
                // toggles it later.
                ic_list_add.setVisible()
            } else {
                ic_list_add.setGone()
            }
            //设置该动态发布者的性别
            if (detailModelA.user.gender == 1) {
                // Gender 1 picks the male icon; every other value shows the female icon.
                ic_gender.setImageResource(R.drawable.gender_male)
            } else {
                ic_gender.setImageResource(R.drawable.gender_female)
            }

            iv_user_icon_dynamic.loadWithCircle(
                detailModelA.user?.user_id,
                detailModelA.user?.fileseed
            )

            //设置点赞文字显示及左侧图标
            if (detailModelA.liked_count > 0) {
                // A liked_count above 0 selects the highlighted icon, the same one the like click
                // sets. A count of 0 keeps the plain icon.
                tv_like_dynamic.setCompoundDrawablesWithIntrinsicBounds(
                    mActivity.getDrawable(
                        R.drawable.moment_ic_dt_x_liang
                    ),
                    null,
                    null,
                    null
                )
            } else {
                tv_like_dynamic.setCompoundDrawablesWithIntrinsicBounds(
                    mActivity.getDrawable(
                        R.drawable.ic_dt_x
                    ),
                    null,
                    null,
                    null
                )
            }

            // 是否显示所在位置
            if (detailModelA.moment.location.isNullOrBlank()) {
                // A null or blank location hides the location row.
                tv_location_dynamic.setGone()
            } else {
                tv_location_dynamic.setVisible()
                // The real location is shown only if longitude is not the string "0", does not
                // parse to exactly 116.2317, and the location text does not contain "火星".
                // Otherwise the fallback text is shown. For example, longitude "0" with location
                // "Beijing" shows the fallback, while longitude "121.47" shows "Beijing".
                tv_location_dynamic.text =
                    if (detailModelA.moment.longitude != "0" && detailModelA.moment.longitude.toDoubleOrNull() != 116.2317 && !detailModelA.moment.location.contains("火星")) {
                        detailModelA.moment.location
                    } else {
                        "可能在火星？"
                    }
            }

            // 动态发布的相关时间
            tv_time_dynamic.text = TimeUtils.formatTime(detailModelA.moment.ctime)

            // 点赞数
            tv_like_dynamic.text = detailModelA.moment.ok_count.toString()

            // 评论数
            momentCount = detailModelA.moment.c_count
            // momentCount is reset from the server count here. After that it changes only locally,
            // through sends, deletes and sub-comment reloads.
            tv_msg_dynamic.text = momentCount.toString()

            // 转发数
            tv_share.text = detailModelA.moment.s_count.toString()

            detailInfo.addAll(detailModelA.comments)

            commentAdapter.notifyDataSetChanged()

            mediaDynamics.clear()
        }
    }


    /**
     * Appends the new likers to icons and redraws the row; entries already in icons are kept.
     */
    override fun getDynamicMsgLikeListSuccess(count: Int, list: List<DynamicMsgLikeListResult.LikeBean>) {
        icons.addAll(list)
        detailCommentIconsAdapter.notifyDataSetChanged()
    }

    /**
     * Marks the adapter's load-more as ended; value is not read.
     */
    override fun getMomentDetailCommentSuccess(value: Any) {
        commentAdapter.loadMoreEnd()
    }


    /**
     * Runs after the presenter sends, replies to or deletes a comment, and changes nothing when
     * result.isSuccess is false. Each successful branch updates the local lists without a reload,
     * then the counter is rewritten from momentCount.
     */
    override fun onSendDynamicMsgCommentResult(
        result: SendCommentResult,
        commentEnum: CommentEnum,
        content: String
    ) {
        if (result.isSuccess) {
            when (commentEnum) {
                // A new top-level comment is built from the login info and the returned cid, and
                // placed at the top of the list.
                CommentEnum.COMMENT -> {
                    val infoBean = CommentHttpResult.InfoBean()
                    infoBean.comment_id = result.cid
                    infoBean.content = content
                    infoBean.date = TimeUtils.now()
                    infoBean.uname = LoginManager.getInstance().loginInfo.info.base.nick_nm
                    infoBean.uid = LoginManager.getInstance().loginInfo.user_id.toLong()
                    infoBean.sub_comment = ArrayList()
                    infoBean.photo =
                        LoginManager.getInstance().loginInfo.info.base.fileseed.toLong()
                    commentInfos.add(0, infoBean)
                    // With other rows present, an insert at 0 is enough. When the new comment is
                    // the only row (size 1 after the add), the full refresh lets the adapter
                    // replace the empty view.
                    if (commentInfos.size > 1) {
                        commentAdapter.notifyItemInserted(0)
                    } else {
                        commentAdapter.notifyDataSetChanged()
                    }
                    momentCount++
                }
                CommentEnum.SUB_COMMENT -> {
                    // Uses the sub-comment adapter saved on the last row tap. If none is saved, no
                    // row is added but momentCount still rises.
                    subCommentAdapter?.also { cmt ->
                        val subInfo = CommentHttpResult.InfoBean.SubCommentBean()
                        subInfo.comment_id = result.cid
                        subInfo.content = content
                        subInfo.date = TimeUtils.now()
                        subInfo.uname = LoginManager.getInstance().loginInfo.info.base.nick_nm
                        subInfo.uid = LoginManager.getInstance().loginInfo.user_id.toLong()
                        subInfo.photo =
                            LoginManager.getInstance().loginInfo.info.base.fileseed.toLong()
                        (cmt.parentAdapter.data[cmt.parentPosition] as CommentHttpResult.InfoBean).also {
                            it.sub_comment.add(subInfo)
                        }
                        cmt.data.add(0, subInfo)
                        cmt.setSubCount(cmt.data.size)
                        // More than two rows in the sub list triggers a full redraw, while one or
                        // two use an insert at 0. For example, the third reply redraws the whole
                        // sub list.
                        if (cmt.data.size > 2) {
                            cmt.notifyDataSetChanged()
                        } else {
                            cmt.notifyItemInserted(0)
                        }
                    }
                    momentCount++
                }
                CommentEnum.REPLY_COMMENT -> {
                    // 回复只构建条目，不加入列表，仅更新评论数
                    val infoBean = CommentDetailResult.InfoBean()
                    infoBean.comment_id = result.cid
                    infoBean.content = content
                    infoBean.date = TimeUtils.now()
                    infoBean.uname = LoginManager.getInstance().loginInfo.info.base.nick_nm
                    infoBean.uid = LoginManager.getInstance().loginInfo.user_id.toLong()
                    infoBean.photo =
                        LoginManager.getInstance().loginInfo.info.base.fileseed.toLong()
                    momentCount++
                }
                CommentEnum.DELETE_COMMENT -> {
                    // Finds the deleted comment by the returned cid. The total is lowered by its
                    // loaded sub-comments and then by one for the comment itself; for example, a
                    // comment with 3 loaded replies and a total of 10 leaves 6.
                    val index = commentInfos.indexOfFirst {
                        it.comment_id == result.cid
                    }
                    commentInfos[index].sub_comment?.run {
                        if (isNotEmpty()) {
                            momentCount -= size
                        }
                    }

                    commentInfos.removeAt(index)
                    commentAdapter.notifyItemRemoved(index)
                    momentCount--
                }
            }

            // The counter text is rewritten once, after whichever branch ran.
            tv_msg_dynamic.text = "$momentCount"
        }
    }


    /**
     * Success broadcasts a PraiseEvent for the moment. Failure shows a toast and undoes the
     * optimistic like made by the tv_like_dynamic click: both liked_count fields go back to 0,
     * ok_count drops by one and the plain icon returns. For example, 8 shown after the tap goes
     * back to 7.
     */
    override fun likeMomentResult(ok: Boolean, author_id: String, momentId: String, message: String) {

        if (ok) {
            EventBus.getDefault().post(PraiseEvent(momentId))
        } else {
            ToastUtils.show("点赞失败$message")
            detailModel?.also {
                it.liked_count = 0
                it.moment.liked_count = 0
                it.moment.ok_count--
                tv_like_dynamic.text = "${it.moment.ok_count}"
                tv_like_dynamic.setCompoundDrawablesWithIntrinsicBounds(
                    mActivity.getDrawable(
                        R.drawable.ic_dt_x
                    ),
                    null,
                    null,
                    null
                )
            }
        }
    }


    private fun setHeadInfo() {
        // Builds the body area under the header for the moment's content type, and returns at once
        // when no detail is loaded.
        val moment = detailModel?.moment ?: return
        var contentType = moment.type
        // For example, type 4 wrapping r_content of type 2 becomes 12. A moment of any other type
        // that has r_content takes r_content's type unchanged, and a moment without r_content
        // keeps its own type.
        moment.r_content?.also {
            // 转发的动态按被转发内容的类型 + 10 区分，转发的转发记为 11
            contentType = if (moment.type == 4) {
                if (it.type == 4) {
                    11
                } else {
                    10 + it.type
                }
            } else {
                it.type
            }
        }

        // Each case inflates its own ViewStub and only then looks up tv_content and the other
        // views inside it, because those views are in the hierarchy only after the stub is
        // replaced. A type with no case here inflates nothing.
        when (contentType) {
            1 -> {
                findViewById<ViewStub>(R.id.text_layout).inflate()
                findViewById<AutoLinkTextView>(R.id.tv_content).text =
                    moment.content

            }
            2 -> {
                findViewById<ViewStub>(R.id.image_layout).inflate()
                findViewById<AutoLinkTextView>(R.id.tv_content).text = moment.content

                /**
                 * 图片模块
                 */
                mediaDynamicAdapter = MediaDynamicAdapter(
                    R.layout.moment_item_media_dynamic_layout,
                    moment.medias,
                    moment.type
                )

                val friendCircleLayoutManager =
                    FriendCircleLayoutManager(mActivity, mediaDynamicAdapter)
                findViewById<RecyclerView>(R.id.rv_media_dynamic).layoutManager = friendCircleLayoutManager
                findViewById<RecyclerView>(R.id.rv_media_dynamic).adapter = mediaDynamicAdapter

                // A tap previews every image of the moment in PictureSelector, starting at the
                // tapped position. Each media url becomes a LocalMedia path.
                mediaDynamicAdapter.setOnItemClickListener { _, _, position ->
                    detailModel?.apply {
                        if (this.moment != null) {
                            this.moment.medias?.run {
                                val ls = ArrayList<LocalMedia>()
                                for (u in this) {
                                    val media = LocalMedia()
                                    media.setPath(u.url)
                                    ls.add(media)
                                }
                                PictureSelector.create(mActivity)
                                    .themeStyle(R.style.picture_wuta_style)
                                    .openExternalPreview(position, ls)
                            }
                        }
                    }
                }
            }
            3 -> {
                findViewById<ViewStub>(R.id.video_layout).inflate()
                findViewById<AutoLinkTextView>(R.id.tv_content).text = moment.content
                val mSampleCoverVideo = findViewById<SampleCoverVideo>(R.id.gsy_video)

                // Hands this activity and the player's current instance to VideoObserverBinder.
                VideoObserverBinder.bind(this, detailPlayer = mSampleCoverVideo.currentPlayer)

                // Only the first media item is used, and the player view is hidden when there is
                // none. The cover image url is the media url with the query suffix appended, with
                // a placeholder drawable while it loads.
                moment.medias.firstOrNull()?.apply {
                    mSampleCoverVideo.loadCoverImage(
                        url + "?vframe/jpg/offset/1",
                        R.drawable.ic_placeholder
                    )

                    // setUpLazy gets the media url and the body text as its title; the title view
                    // is hidden right after.
                    mSampleCoverVideo.setUpLazy(
                        url,
                        true,
                        null,
                        null,
                        findViewById<AppCompatTextView>(R.id.tv_content).text.toString()
                    )

                    mSampleCoverVideo.titleTextView.visibility = View.GONE
                    mSampleCoverVideo.backButton.visibility = View.GONE

                    // The fullscreen button opens a window-fullscreen player over this activity.
                    mSampleCoverVideo.fullscreenButton.setOnClickListener {
                        mSampleCoverVideo.startWindowFullscreen(mActivity, false, true)
                    }
                    //防止错位设置
                    mSampleCoverVideo.playTag = "DynamicAdapter"

                    //list 必备参数
                    mSampleCoverVideo.playPosition = 0


                    //适配播放器高宽
                    mSampleCoverVideo.isAutoFullWithSize = false
                    //按键处理
                    mSampleCoverVideo.setReleaseWhenLossAudio(false)
                    //渐变显示标题栏信息
                    mSampleCoverVideo.setShowFullAnimation(true)
                    //触摸无反应
                    mSampleCoverVideo.setIsTouchWiget(false)
                } ?: run {
                    mSampleCoverVideo.visibility = View.GONE
                }
            }
            //无title转发文字
            11 -> {

                // Text repost. tv_content gets this moment's content followed by every f_content
                // entry after the first, each written as "// @name: content". For example, content
                // "nice" with f_content [A, B, C] gives "nice// @B: …// @C: …". A missing name
                // shows as [已注销].
                findViewById<ViewStub>(R.id.r_text_layout).inflate()

                val spannableStringBuilder = StringBuilder()
                spannableStringBuilder.append("${moment.content}")
                moment.f_content?.drop(1)?.forEach { bean ->
                    spannableStringBuilder.append("// ")
                    spannableStringBuilder.append("@${bean.user?.nick_nm ?: "[已注销]"}")
                    spannableStringBuilder.append(": ")
                    spannableStringBuilder.append(bean.content)
                }

                findViewById<AutoLinkTextView>(R.id.tv_content).setTextAt(spannableStringBuilder.toString())
                // The reposted original goes in tv_r_content as "@author: content", with mentions
                // highlighted in the accent color.
                findViewById<AutoLinkTextView>(R.id.tv_r_content).setMentionModeColor(
                    ContextCompat.getColor(mActivity, R.color.colorAccent)
                )

                findViewById<AutoLinkTextView>(R.id.tv_r_content).setAutoLinkModes(
                    AutoLinkMode.MODE_MENTION
                )
                findViewById<AutoLinkTextView>(R.id.tv_r_content).setAutoLinkText(
                    "@${moment.r_content?.user?.nick_nm
                        ?: "[已注销]"}: ${moment.r_content?.content}"
                )

                // The click listeners differ by case. Here the body gets MentionLinkListener and
                // the original gets RContentUserLinkListener, each given the moment and this
                // activity.
                findViewById<AutoLinkTextView>(R.id.tv_content).setAutoLinkOnClickListener(
                    MentionLinkListener(
                        moment,
                        this
                    )
                )
                findViewById<AutoLinkTextView>(R.id.tv_r_content).setAutoLinkOnClickListener(
                    RContentUserLinkListener(
                        moment,
                        this
                    )
                )


            }
            //无title转发图片
            12 -> {
                // Image repost: the text is built as in case 11, and the image grid is fed from
                // r_content's medias instead of the moment's own.
                findViewById<ViewStub>(R.id.r_image_layout).inflate()
                val spannableStringBuilder = StringBuilder()

                spannableStringBuilder.append("${moment.content}")
                moment.f_content?.drop(1)?.forEach { bean ->
                    spannableStringBuilder.append("// ")
                    spannableStringBuilder.append("@${bean.user?.nick_nm ?: "[已注销]"}")
                    spannableStringBuilder.append(": ")
                    spannableStringBuilder.append(bean.content)
                }

                findViewById<AutoLinkTextView>(R.id.tv_content).setTextAt(spannableStringBuilder.toString())


                findViewById<AutoLinkTextView>(R.id.tv_r_content).setMentionModeColor(
                    ContextCompat.getColor(mActivity, R.color.colorAccent)
                )
                findViewById<AutoLinkTextView>(R.id.tv_r_content).setAutoLinkModes(
                    AutoLinkMode.MODE_MENTION
                )
                findViewById<AutoLinkTextView>(R.id.tv_r_content).setAutoLinkText(
                    "@${moment.r_content?.user?.nick_nm
                        ?: "[已注销]"}: ${moment.r_content?.content}"
                )

                // In this case the body uses the silent mention listener, built from the moment
                // alone, and the original uses the strict author listener.
                findViewById<AutoLinkTextView>(R.id.tv_content).setAutoLinkOnClickListener(
                    MentionUserSilentLinkListener(
                        moment
                    )
                )
                findViewById<AutoLinkTextView>(R.id.tv_r_content).setAutoLinkOnClickListener(
                    RContentUserStrictLinkListener(
                        moment,
                        this
                    )
                )

                mediaDynamicAdapter = MediaDynamicAdapter(
                    R.layout.moment_item_media_dynamic_layout,
                    moment.r_content.medias, moment.type
                )
                /**
                 * 图片模块
                 */
                val friendCircleLayoutManager =
                    FriendCircleLayoutManager(mActivity, mediaDynamicAdapter)
                findViewById<RecyclerView>(R.id.rv_media_dynamic).layoutManager = friendCircleLayoutManager
                findViewById<RecyclerView>(R.id.rv_media_dynamic).adapter = mediaDynamicAdapter

                // Previews r_content's images, starting at the tapped position.
                mediaDynamicAdapter.setOnItemClickListener { _, _, position ->
                    detailModel?.apply {
                        if (this.moment != null) {
                            this.moment.r_content?.medias?.run {
                                val ls = ArrayList<LocalMedia>()
                                for (u in this) {
                                    val media = LocalMedia()
                                    media.setPath(u.url)
                                    ls.add(media)
                                }
                                PictureSelector.create(mActivity)
                                    .themeStyle(R.style.picture_wuta_style)
                                    .openExternalPreview(position, ls)
                            }
                        }
                    }
                }
            }
            //无title转发视频
            13 -> {
                // Video repost: the text is built as in case 11, and the player uses r_content's
                // first media with an empty title.
                findViewById<ViewStub>(R.id.r_video_layout).inflate()
                val mSampleCoverVideo = findViewById<SampleCoverVideo>(R.id.gsy_video)

                VideoObserverBinder.bind(this, detailPlayer = mSampleCoverVideo.currentPlayer)

                val spannableStringBuilder = StringBuilder()
                spannableStringBuilder.append("${moment.content}")
                moment.f_content?.drop(1)?.forEach { bean ->
                    spannableStringBuilder.append("// ")
                    spannableStringBuilder.append("@${bean.user?.nick_nm ?: "[已注销]"}")
                    spannableStringBuilder.append(": ")
                    spannableStringBuilder.append(bean.content)
                }
                findViewById<AutoLinkTextView>(R.id.tv_content).setTextAt(spannableStringBuilder.toString())
                findViewById<AutoLinkTextView>(R.id.tv_r_content).setMentionModeColor(
                    ContextCompat.getColor(mActivity, R.color.colorAccent)
                )
                findViewById<AutoLinkTextView>(R.id.tv_r_content).setAutoLinkModes(
                    AutoLinkMode.MODE_MENTION
                )
                findViewById<AutoLinkTextView>(R.id.tv_r_content).setAutoLinkText(
                    "@${moment.r_content.user.nick_nm
                        ?: "[已注销]"}: ${moment.r_content.content}"
                )

                // In this case the body uses the fallback mention listener, and the original uses
                // the silent author listener built from the moment alone.
                findViewById<AutoLinkTextView>(R.id.tv_content).setAutoLinkOnClickListener(
                    MentionLinkFallbackListener(
                        moment,
                        this
                    )
                )
                findViewById<AutoLinkTextView>(R.id.tv_r_content).setAutoLinkOnClickListener(
                    RContentUserSilentLinkListener(moment)
                )
                // With no media in r_content the player view is hidden.
                moment.r_content.medias.firstOrNull()?.apply {
                    mSampleCoverVideo.loadCoverImage(
                        url + "?vframe/jpg/offset/1",
                        R.drawable.ic_placeholder
                    )

                    mSampleCoverVideo.setUpLazy(url, true, null, null, "")

                    mSampleCoverVideo.titleTextView.visibility = View.GONE
                    mSampleCoverVideo.backButton.visibility = View.GONE

                    mSampleCoverVideo.fullscreenButton.setOnClickListener {
                        mSampleCoverVideo.startWindowFullscreen(mActivity, false, true)
                    }
                    //防止错位设置
                    mSampleCoverVideo.playTag = "DynamicAdapter"

                    //list 必备参数
                    mSampleCoverVideo.playPosition = 0

                    //适配播放器高宽
                    mSampleCoverVideo.isAutoFullWithSize = false
                    //按键处理
                    mSampleCoverVideo.setReleaseWhenLossAudio(false)
                    //渐变显示标题栏信息
                    mSampleCoverVideo.setShowFullAnimation(true)
                    //触摸无反应
                    mSampleCoverVideo.setIsTouchWiget(false)
                } ?: run {
                    mSampleCoverVideo.visibility = View.GONE
                }
            }
        }

        // Applied after every case: tv_content is told to hide itself when its text is empty.
        findViewById<AutoLinkTextView>(R.id.tv_content).setEmptyHideView(true)

        // 右上角加号图标

        ic_list_add.setOnClickListener(FollowClickListener(this))

        // 用户头像图标

        iv_user_icon_dynamic.setOnClickListener {
            // Tapping the avatar opens the author's profile once the detail is loaded.
            detailModel?.also {
                ARouter.getInstance()
                    .build("/mine/OtherUserInfoActivity")
                    .withString("otherUserId", it.user.user_id)
                    .navigation(this)
            }
        }

        // The more menu, the share button and the follow shortcut are handled by separate listener
        // classes that receive this activity.
        iv_more_dynamic.setOnClickListener(MomentMoreClickListener(this))


        //点赞图标
        tv_like_dynamic.setOnClickListener {
            // Liking is optimistic and one-way. Only when liked_count is 0 are the counts and icon
            // updated at once and likeMoment sent; taps while it is liked do nothing. A failed
            // request is rolled back in likeMomentResult.
            detailModel?.also {
                if (it.liked_count == 0) {
                    it.liked_count = 1
                    it.moment.liked_count = 1
                    it.moment.ok_count++
                    tv_like_dynamic.setCompoundDrawablesWithIntrinsicBounds(
                        mActivity.getDrawable(
                            R.drawable.moment_ic_dt_x_liang
                        ),
                        null,
                        null,
                        null
                    )
                    tv_like_dynamic.text = "${it.moment.ok_count}"

                    // A null author id is sent as an empty string.
                    mPresenter.likeMoment(it.user.user_id ?: "", "${it.moment.c_id}")
                }
            }

        }

        // 回复图标

        tv_msg_dynamic.setOnClickListener {
            // 弹出弹窗回复
            showInputDialog(detailModel?.user?.nick_nm)

        }

        // 分享或转发
        tv_share.setOnClickListener(ShareButtonClickListener(this))

    }


    /**
     * After the presenter deletes the moment, a DeleteMomentEvent with its id is posted and the
     * screen closes.
     */
    override fun deleteMomentSuccess(momentBean: MomentBean) {
        EventBus.getDefault().post(DeleteMomentEvent(momentBean.c_id))
        finish()
    }


    /**
     * A failed page load ends the load-more spinner as unsuccessful; the refresh flag is not read.
     */
    override fun onGetCommentListFailed(refresh: Boolean) {
        refresh_detail_comment_list.finishLoadMore(false)
    }

    /**
     * An empty page marks the list as having no more data. The first non-empty page fills the list
     * with a full refresh. Later pages append with a range insert starting at the old size and
     * close the load-more as successful. For example, 20 loaded plus 10 new notifies positions 20
     * to 29.
     */
    override fun onGetDynamicMsgCommentListSuccess(result: CommentHttpResult) {
        if (EmptyUtils.isEmpty(result.info)) {
            refresh_detail_comment_list.finishLoadMoreWithNoMoreData()
        } else if (commentInfos.isEmpty()) {
            commentInfos.addAll(result.info)
            commentAdapter.notifyDataSetChanged()
        } else {
            val positionStart = commentInfos.size
            commentInfos.addAll(result.info)
            commentAdapter.notifyItemRangeInserted(positionStart, result.info.size)
            refresh_detail_comment_list.finishLoadMore(true)
        }
    }

    override fun onGetSubDynamicMsgCommentListSuccess(result: CommentDetailResult) {
        // Finds the row whose sub-comment sheet was opened last, through commentParentId.
        val commentInfo = commentInfos.firstOrNull {
            it.comment_id == commentParentId.toLong()
        }
        if (commentInfo != null) {
            val subComments: MutableList<CommentHttpResult.InfoBean.SubCommentBean> = mutableListOf()
            // Copies each reply into the SubCommentBean shape used by the comment rows.
            result.info.forEach {
                subComments.add(CommentHttpResult.InfoBean.SubCommentBean().apply {
                    comment_id = it.comment_id
                    content = it.content
                    date = it.date
                    uname = it.uname
                    uid = it.uid
                    photo = it.photo
                })
            }
            // Swaps the parent's old reply count for the new one in the total. For example, a
            // total of 12 with sub_num 3 and 5 loaded replies gives 14. sub_num is then set to the
            // loaded count.
            momentCount = momentCount - commentInfo.sub_num + subComments.size
            commentInfo.sub_comment = subComments
            commentInfo.sub_num = subComments.size
        }
        // The counter and the whole comment list are redrawn even when no parent row matched.
        tv_msg_dynamic.text = "$momentCount"
        commentAdapter.notifyDataSetChanged()
    }

    /**
     * On a CommentCountEvent, asks the presenter to reload the detail list for that comment and
     * moment, both parsed to Long.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCommentCount(commentEvent: CommentCountEvent) {
        mPresenter.getDynamicMsgCommentDetailList(
            commentEvent.commentId.toLong(),
            commentEvent.dynamicId.toLong(),
            ArrayList()
        )
    }

    override fun registerEventBus() = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateFollowChangeEvent(followChangeEvent: FollowChangeEvent) {
        // Ignores follow changes posted with the DetailActivity tag. For any other source about
        // this author, the follow shortcut hides when the author is now followed and shows when
        // unfollowed.
        if (FollowChangeEvent.FollowTag.DetailActivity != followChangeEvent.followTag) {
            if (detailModel != null && followChangeEvent.userId == detailModel?.user?.user_id) {
                if (followChangeEvent.isFollowed) {
                    ic_list_add.setGone()
                } else {
                    ic_list_add.setVisible()
                }
            }
        }
    }

    /**
     * Confirms a finished report with a toast.
     */
    override fun reportEnd() {
        ToastUtils.show("已举报!")
    }

    /**
     * On destroy, posts a CommentCountEvent carrying momentId and the final momentCount, so
     * subscribers can update their count for this moment.
     */
    override fun onDestroy() {
        super.onDestroy()
        val commentCountEvent = CommentCountEvent()
        commentCountEvent.dynamicId = momentId
        commentCountEvent.commentCount = momentCount
        EventBus.getDefault().post(commentCountEvent)
    }


    protected override fun onPause() {
        super.onPause()
    }


}

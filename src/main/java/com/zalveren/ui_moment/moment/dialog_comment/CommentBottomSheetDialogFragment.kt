/*
 * Shows the comments on one dynamic in a bottom-sheet dialog with two ViewPager pages: page 0
 * lists top-level comments with their inline sub-comments, and page 1 lists the replies under one
 * chosen top-level comment. The companion's show functions put the arguments in a Bundle, and
 * initData reads them back. Each page's list, adapter and refresh layout are built when the pager
 * instantiates that page. Loads go to the presenter, which answers through the onGet… callbacks;
 * sends and deletes come back through onSendDynamicMsgCommentResult, which patches the lists and
 * running counts. selectCommentModel holds the target of the next send, isDetail tells which page
 * is active, and the final top-level count is posted over EventBus when the view is destroyed.
 */
package com.zalveren.ui_moment.moment.dialog_comment

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import androidx.viewpager.widget.PagerAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalveren.library.commonlibrary.base.view.MVpBottomSheetDialog
import com.zalveren.library.commonlibrary.bean.event.CommentCountEvent
import com.zalveren.library.commonlibrary.utils.EmptyUtils
import com.zalveren.library.commonlibrary.utils.LogUtils
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.TimeUtils
import com.zalveren.library.commonlibrary.utils_kotlin.showSingleFragment
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setOnClickListenerSafe
import com.zalveren.library.commonlibrary.widget.EmptyLayout
import com.zalveren.library.commonlibrary.widget.FixBottomSheetRecyclerView
import com.zalveren.library.commonlibrary.widget.divider.WeightDividerItemDecoration
import com.zalveren.library.model.CommentDetailResult
import com.zalveren.library.model.CommentHttpResult
import com.zalveren.library.model.SendCommentResult
import com.zalveren.ui_moment.R
import com.zalveren.ui_moment.moment.CommentEnum
import com.zalveren.ui_moment.moment.adapter.CommentAdapter
import com.zalveren.ui_moment.moment.adapter.CommentDateilAdapter
import com.zalveren.ui_moment.moment.adapter.SubCommentAdapter
import com.zalveren.ui_moment.moment.dialog_comment.presenter.CommentListConstant
import com.zalveren.ui_moment.moment.dialog_comment.presenter.CommentListPresenter
import kotlinx.android.synthetic.main.moment_dialog_comment_bottom_sheet.*
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the presenter's view: CommentListPresenter is created in initPresenter and reports every
 * load, send and delete back through the overridden callbacks below.
 */
class CommentBottomSheetDialogFragment : MVpBottomSheetDialog<CommentListPresenter>(), CommentListConstant.PresenterView {
    private var replyUserName = ""
    /**
     * Filled from the arguments in initData, with "" when a key is absent. It is converted with
     * toLong() on every load and send, so it must hold a numeric string.
     */
    lateinit var dynamicUserId: String
    lateinit var dynamicId: String
    /**
     * Set only when the dialog is opened through showSingleSubComment. In that mode it is parsed
     * into selectCommentModel.stairId, and it is echoed back in the CommentCountEvent.
     */
    private var commentId = ""
    /**
     * When true, the dialog opens straight on the detail page and the back arrow is never made
     * visible.
     */
    private var singleSubComment = false
    /**
     * Page 0 views, assigned in instantiateItem for position 0. Reading them before that page
     * exists throws UninitializedPropertyAccessException.
     */
    private lateinit var commentReceivedListView: RecyclerView
    private lateinit var commentRefreshLayout: SmartRefreshLayout

    private lateinit var commentDetailListView: RecyclerView
    /**
     * Nullable, unlike its page 0 counterpart, so detail callbacks can run before page 1 has been
     * built.
     */
    private var commentDetailRefreshLayout: SmartRefreshLayout? = null

    /**
     * When true, both success callbacks replace their list instead of appending to it. Only the
     * sub-comment callback clears it after use; the top-level callback leaves it set.
     */
    var isRefresh = false

    /**
     * The same list objects back the adapters and are handed to the presenter's load calls. Every
     * change to them must be followed by a notify call on the matching adapter.
     */
    val commentList = ArrayList<CommentHttpResult.InfoBean>()
    val detailCommentList = ArrayList<CommentDetailResult.InfoBean>()

    private lateinit var commentAdapter: CommentAdapter
    private lateinit var commentDetailAdapter: CommentDateilAdapter

    /**
     * Set when a top-level row is tapped, taken from the row view's tag, so the next successful
     * SUB_COMMENT send is inserted into that row's inline list. It is cleared after that insert
     * and whenever page 1 opens, so sends made from page 1 go into detailCommentList instead.
     */
    private var subCommentAdapter: SubCommentAdapter? = null

    /**
     * True while page 1 is shown. It decides which list a delete removes from and which count the
     * title shows.
     */
    var isDetail = false

    companion object {
        /**
         * 评论分两阶段：
         * 1、一级评论列表
         * 2、评论详情
         */
        fun show(fragmentManager: FragmentManager, replyUserName: String?, dynamicUserId: String?, dynamicId: String?, commentCount: Int) {
            // The Bundle keys written here must match the keys initData reads. The fragment's
            // simple class name serves as the tag.
            CommentBottomSheetDialogFragment().let {
                Bundle().run {
                    putString("replyUserName", replyUserName)
                    putString("dynamicUserId", dynamicUserId)
                    putString("dynamicId", dynamicId)
                    putInt("commentCount", commentCount)
                    it.arguments = this
                }
                it.showSingleFragment(fragmentManager, CommentBottomSheetDialogFragment::class.java.simpleName)
            }
        }

        /**
         * Same as show, plus commentId and the SingleSubComment flag. commentId must parse as a
         * Long, because initData calls toLong() on it.
         */
        fun showSingleSubComment(fragmentManager: FragmentManager, replyUserName: String, dynamicUserId: String, dynamicId: String, commentId: String, commentCount: Int) {
            CommentBottomSheetDialogFragment().let {
                Bundle().run {
                    putString("replyUserName", replyUserName)
                    putString("dynamicUserId", dynamicUserId)
                    putString("dynamicId", dynamicId)
                    putString("commentId", commentId)
                    putBoolean("SingleSubComment", true)
                    putInt("commentCount", commentCount)
                    it.arguments = this
                }
                it.showSingleFragment(fragmentManager, CommentBottomSheetDialogFragment::class.java.simpleName)
            }
        }
    }

    /**
     * Target of the next send: type picks the branch in the input callback, stairId names the
     * top-level comment, and replyCommentId and replyName name the reply target.
     */
    private val selectCommentModel = SelectCommentModel()

    // 评论数
    private var totalCommentNum = 0
    /**
     * totalCommentNum starts from the commentCount argument and is then adjusted locally.
     * totalSubCommentNum comes from the num field of the first detail page, is summed over later
     * pages, and moves with local sends and deletes.
     */
    private var totalSubCommentNum = 0

    /**
     * The detail row chosen for deletion. The delete branch of onSendDynamicMsgCommentResult
     * removes it when isDetail is true.
     */
    var deleteDetailCommentBean: CommentDetailResult.InfoBean? = null

    /**
     * The top-level row chosen for deletion. It is removed, and its replies subtracted from the
     * count, when isDetail is false.
     */
    var deleteCommentBean: CommentHttpResult.InfoBean? = null

    /**
     * Throws if the fragment is not attached to an activity.
     */
    override fun getBaseActivity(): Activity = activity!!

    /**
     * Posts the last known top-level count for dynamicId. commentId is "" unless the dialog was
     * opened through showSingleSubComment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val commentCountEvent = CommentCountEvent().apply {
            dynamicId = this@CommentBottomSheetDialogFragment.dynamicId
            commentCount = totalCommentNum
            commentId = this@CommentBottomSheetDialogFragment.commentId
        }
        EventBus.getDefault().post(commentCountEvent)
    }

    /**
     * isSecond selects which page's load-more is ended as failed. The detail layout may still be
     * null.
     */
    override fun onGetCommentListFailed(isSecond: Boolean) {
        dismissProgressDialog()
        if (isSecond) commentDetailRefreshLayout?.finishLoadMore(false)
        else commentRefreshLayout.finishLoadMore(false)
    }

    /**
     * Handles a page of top-level comments in four cases: refresh replaces the list, an empty page
     * ends paging, the first page fills an empty list, and a later page is appended. The title
     * always shows the locally kept totalCommentNum, not a server count.
     */
    override fun onGetDynamicMsgCommentListSuccess(commentHttpResult: CommentHttpResult) {
        // Re-enables touches on the content, which loadComments disabled for the duration of the
        // request.
        commentRefreshLayout.setDisableContentWhenLoading(false)
        commentHttpResult.let {
            if (isRefresh) {
                dismissProgressDialog()
                setCommentNumTitle(totalCommentNum)
                commentList.clear()
                commentList.addAll(it.info)
                commentAdapter.notifyDataSetChanged()
                // isRefresh is not reset here, so every later top-level page also takes this
                // replace branch until something clears it.
                return@let
            }
            // An empty page means the server has no more comments, so load-more is closed for
            // good.
            if (EmptyUtils.isEmpty(it.info)) {
                dismissProgressDialog()
                setCommentNumTitle(totalCommentNum)
                commentRefreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                // The first page uses a full notify, since the adapter may be switching away from
                // its empty view.
                if (commentList.isEmpty()) {
                    dismissProgressDialog()
                    setCommentNumTitle(totalCommentNum)
                    commentList.addAll(it.info)
                    commentAdapter.notifyDataSetChanged()
                } else {
                    // With 20 rows already shown and 10 arriving, this yields
                    // notifyItemRangeInserted(20, 10).
                    val top = commentList.size
                    commentList.addAll(it.info)
                    setCommentNumTitle(totalCommentNum)
                    commentAdapter.notifyItemRangeInserted(top, it.info.size)
                    commentRefreshLayout.finishLoadMore()
                }
            }
        }
    }

    /**
     * Mirrors the top-level handler for page 1, but the count comes from the server. For example,
     * a first page with num 8 sets the total to 8, and a second page with num 5 raises it to 13.
     */
    override fun onGetSubDynamicMsgCommentListSuccess(commentDetailResult: CommentDetailResult) {
        commentDetailRefreshLayout?.setDisableContentWhenLoading(false)
        commentDetailResult.let {
            if (isRefresh) {
                // Consumed here, so the next detail page appends again.
                isRefresh = false
                dismissProgressDialog()
                totalSubCommentNum = it.num
                setCommentNumTitle(totalSubCommentNum)
                detailCommentList.clear()
                detailCommentList.addAll(it.info)
                commentDetailAdapter.notifyDataSetChanged()
                return@let
            }
            if (EmptyUtils.isEmpty(it.info)) {
                dismissProgressDialog()
                setCommentNumTitle(totalSubCommentNum)
                // Load-more is disabled on page 1 in instantiateItem, but the layout's loading
                // state is still closed.
                commentDetailRefreshLayout?.finishLoadMoreWithNoMoreData()
            } else {
                if (detailCommentList.isEmpty()) {
                    dismissProgressDialog()
                    totalSubCommentNum = it.num
                    setCommentNumTitle(totalSubCommentNum)
                    detailCommentList.addAll(it.info)
                    commentDetailAdapter.notifyDataSetChanged()
                } else {
                    val top = detailCommentList.size
                    detailCommentList.addAll(it.info)
                    totalSubCommentNum += it.num
                    setCommentNumTitle(totalSubCommentNum)
                    commentDetailAdapter.notifyItemRangeInserted(top, it.info.size)
                    commentDetailRefreshLayout?.finishLoadMore()
                }
            }
        }
    }

    /**
     * Does nothing unless isSuccess. A new row is built locally from the typed content, the
     * server's cid and the logged-in user's name, id and photo, instead of reloading the list. The
     * title count is then refreshed for whichever page is active.
     */
    override fun onSendDynamicMsgCommentResult(result: SendCommentResult, type: CommentEnum, content: String) {
        result.let {
            if (it.isSuccess) {
                when (type) {
                    // A new top-level comment goes to the top of page 0 and adds one to the total.
                    CommentEnum.COMMENT -> {
                        val infoBean = CommentHttpResult.InfoBean().apply {
                            comment_id = it.cid
                            this.content = content
                            date = TimeUtils.getCurrentTime()
                            uname = LoginManager.getInstance().loginInfo.info.base.nick_nm
                            uid = LoginManager.getInstance().loginInfo.user_id.toLong()
                            photo = LoginManager.getInstance().loginInfo.info.base.fileseed.toLong()
                            sub_comment = ArrayList()
                        }
                        commentList.add(0, infoBean)
                        // An item insert is enough when other rows exist. The very first row needs
                        // a full notify to replace the empty view.
                        if (commentList.size > 1) commentAdapter.notifyItemInserted(0)
                        else commentAdapter.notifyDataSetChanged()
                        commentReceivedListView.smoothScrollToPosition(0)
                        totalCommentNum++
                    }
                    CommentEnum.SUB_COMMENT -> {

                        // A non-null adapter means the reply was made from page 0 by tapping a
                        // top-level row.
                        if (subCommentAdapter != null) {
                            val infoBean = CommentHttpResult.InfoBean.SubCommentBean().apply {
                                comment_id = it.cid
                                this.content = content
                                date = TimeUtils.getCurrentTime()
                                uname = LoginManager.getInstance().loginInfo.info.base.nick_nm
                                uid = LoginManager.getInstance().loginInfo.user_id.toLong()
                                photo = LoginManager.getInstance().loginInfo.info.base.fileseed.toLong()
                            }
                            // Updates three places so they agree: the parent bean's sub_num, its
                            // sub_comment list, and the inline adapter's data and count. The casts
                            // are needed because parentAdapter.data is not typed to the bean.
                            subCommentAdapter?.let { sca ->
                                (sca.parentAdapter.data[sca.parentPosition] as CommentHttpResult.InfoBean).sub_num += 1
                                (sca.parentAdapter.data[sca.parentPosition] as CommentHttpResult.InfoBean).sub_comment.add(0, infoBean)
                                sca.data.add(0, infoBean)
                                sca.subCommentCount = sca.subCommentCount + 1
                                // With more than two inline rows, the whole parent list is
                                // redrawn. Otherwise only the inline insert is notified.
                                if (sca.data.size > 2) sca.parentAdapter.notifyDataSetChanged()
                                else sca.notifyItemInserted(0)
                            }
                            // Cleared so the following send does not reuse this row.
                            subCommentAdapter = null
                            totalCommentNum++
                        } else {
                            // With no inline adapter, the send came from page 1, so the reply goes
                            // to the top of the detail list.
                            val infoBean = CommentDetailResult.InfoBean().apply {
                                comment_id = it.cid
                                this.content = content
                                date = TimeUtils.getCurrentTime()
                                uname = LoginManager.getInstance().loginInfo.info.base.nick_nm
                                uid = LoginManager.getInstance().loginInfo.user_id.toLong()
                                photo = LoginManager.getInstance().loginInfo.info.base.fileseed.toLong()
                            }
                            detailCommentList.add(0, infoBean)
                            commentDetailAdapter.notifyItemInserted(0)
                            commentDetailListView.smoothScrollToPosition(0)
                        }
                        // Counted for both paths, so page 1's title stays in step.
                        totalSubCommentNum++
                    }
                    // A reply to a second-level comment goes to page 1 and carries the replied-to
                    // name as r_uname.
                    CommentEnum.REPLY_COMMENT -> {
                        val infoBean = CommentDetailResult.InfoBean().apply {
                            comment_id = it.cid
                            this.content = content
                            date = TimeUtils.getCurrentTime()
                            uname = LoginManager.getInstance().loginInfo.info.base.nick_nm
                            uid = LoginManager.getInstance().loginInfo.user_id.toLong()
                            photo = LoginManager.getInstance().loginInfo.info.base.fileseed.toLong()
                            r_uname = selectCommentModel.replyName
                        }
                        detailCommentList.add(0, infoBean)
                        commentDetailAdapter.notifyItemInserted(0)
                        commentDetailListView.smoothScrollToPosition(0)
                    }
                    else -> {
                        // Every other type, including DELETE_COMMENT, is treated as a delete of
                        // the remembered bean for the active page.
                        if (isDetail) {
                            deleteDetailCommentBean?.let { bean ->
                                detailCommentList.remove(bean)
                            }
                            commentDetailAdapter.notifyDataSetChanged()
                            totalSubCommentNum--
                        } else {
                            deleteCommentBean?.let { bean ->
                                commentList.remove(bean)
                            }
                            commentAdapter.notifyDataSetChanged()
                            // Deleting a top-level comment also drops its replies from the total.
                            // For example, 30 with a deleted comment holding 4 replies becomes 29
                            // and then 25.
                            totalCommentNum--
                            totalCommentNum -= deleteCommentBean!!.sub_num
                        }
                    }
                }

                // On page 1, the title shows the reply count, and syncSubComment copies the detail
                // list back into its page 0 row.
                if (isDetail) {
                    setCommentNumTitle(totalSubCommentNum)
                    syncSubComment()
                } else setCommentNumTitle(totalCommentNum)
            }
        }
    }

    /**
     * Touching outside the sheet does not close it. SOFT_INPUT_ADJUST_NOTHING stops the window
     * from resizing or panning when the keyboard opens.
     */
    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }

    /**
     * Reveals the title on first use, then fills the moment__num format with the given count.
     */
    private fun setCommentNumTitle(commentNum: Int) {
        if (!tv_title_comment.isShown) tv_title_comment.visibility = View.VISIBLE
        tv_title_comment.text = String.format(getString(R.string.moment__num), commentNum)
    }

    /**
     * The defaults describe a plain comment on the dynamic, with no parent and no reply target.
     */
    class SelectCommentModel(
            var type: CommentEnum = CommentEnum.COMMENT,
            var stairId: Long = 0,
            var replyCommentId: Long = 0,
            var replyName: String = ""
    )

    /**
     * A progress dialog appears only for the first page, while the list is still empty. Content
     * touches are disabled until a callback re-enables them, and dynamicId must be numeric.
     */
    private fun loadSubComments() {
        if (detailCommentList.isEmpty()) showProgressDialog()
        commentDetailRefreshLayout?.setDisableContentWhenLoading(true)
        presenter.getDynamicMsgCommentDetailList(selectCommentModel.stairId, dynamicId.toLong(), detailCommentList)
    }

    /**
     * Same pattern as loadSubComments, for the top-level list.
     */
    private fun loadComments() {
        if (commentList.isEmpty()) showProgressDialog()
        commentRefreshLayout.setDisableContentWhenLoading(true)
        presenter.getDynamicMsgCommentList(dynamicId.toLong(), commentList)
    }

    /**
     * Wires page 1. Load-more fetches further replies. Tapping a row makes it the REPLY_COMMENT
     * target, taking its stair_id, comment_id and uname, and opens the input with a hint. Long
     * press is handed to CommentDetailLongClickListener. Tapping the avatar routes to
     * /mine/OtherUserInfoActivity with that row's uid.
     */
    private fun registerCommentDetailListener() {
        commentDetailRefreshLayout?.setOnLoadMoreListener { loadSubComments() }
        commentDetailAdapter.setOnItemClickListener { _, _, position ->
            detailCommentList[position].apply {
                selectCommentModel.type = CommentEnum.REPLY_COMMENT
                selectCommentModel.stairId = stair_id
                selectCommentModel.replyCommentId = comment_id
                selectCommentModel.replyName = uname
                showInputDialog(uname)
            }
        }
        commentDetailAdapter.setOnItemLongClickListener(CommentDetailLongClickListener(this))
        commentDetailAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_user_icon_comment -> {

                    ARouter.getInstance().build("/mine/OtherUserInfoActivity").withString("otherUserId", detailCommentList[position].uid.toString()).navigation()
                }
            }
        }
    }

    /**
     * Wires page 0. "More comments" selects the parent as the SUB_COMMENT target and switches to
     * page 1. Tapping a row targets it for a reply from page 0. Long press and avatar taps are
     * handled as on page 1.
     */
    private fun registerCommentListener() {
        commentRefreshLayout.setOnLoadMoreListener { loadComments() }
        commentAdapter.setOnMoreCommentClickListener(object : CommentAdapter.OnMoreCommentClickListener {
            override fun onMoreCommentClick(adapter: BaseQuickAdapter<*, *>, view: View, parentPosition: Int, position: Int) {
                selectCommentModel.apply {
                    type = CommentEnum.SUB_COMMENT
                    stairId = commentList[parentPosition].comment_id
                }
                switchComment(true)
            }
        })
        commentAdapter.setOnItemClickListener { _, view, position ->
            subCommentAdapter = view.tag as SubCommentAdapter
            selectCommentModel.apply {
                type = CommentEnum.SUB_COMMENT
                stairId = commentList[position].comment_id
                showInputDialog(this@CommentBottomSheetDialogFragment.commentList[position].uname)
            }
        }
        commentAdapter.setOnItemLongClickListener(CommentListLongClickListener(this))
        commentAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_user_icon_comment -> {

                    ARouter.getInstance().build("/mine/OtherUserInfoActivity").withString("otherUserId", commentList[position].uid.toString()).navigation()
                }
            }
        }
    }

    /**
     * Reads the arguments with defaults. In single-sub-comment mode it sets the parent from
     * commentId and goes straight to page 1.
     */
    override fun initData() {
        arguments?.run {
            replyUserName = getString("replyUserName", "")
            dynamicUserId = getString("dynamicUserId", "")
            dynamicId = getString("dynamicId", "")
            commentId = getString("commentId", "")
            singleSubComment = getBoolean("SingleSubComment", false)
            totalCommentNum = getInt("commentCount", 0)
        }
        if (singleSubComment) {
            selectCommentModel.stairId = commentId.toLong()
            switchComment(true)
        }
    }

    override fun initLayoutId(): Int = R.layout.moment_dialog_comment_bottom_sheet

    /**
     * The touch layer consumes a touch only while the input panel is open, and that touch hides
     * the panel; otherwise it lets the touch through. The input change listener dims the
     * background while the panel is shown.
     */
    override fun initListener() {
        iv_close_comment.setOnClickListener { dismiss() }
        ic_back_comment.setOnClickListenerSafe { switchComment(false) }
        fl_input_touch_layout.setOnTouchListener { _, _ ->
            if (bottom_input.isInputLayoutShown) {
                bottom_input.hideInputLayout()
                return@setOnTouchListener true
            }
            false
        }
        bottom_input.setInputChangeListener { isShow ->
            when (isShow) {
                true -> fl_input_touch_layout.setBackgroundColor(resources.getColor(R.color.dark_transparent60))
                false -> fl_input_touch_layout.setBackgroundColor(resources.getColor(R.color.transparent))
            }
        }
        // Sends according to selectCommentModel.type, then resets the type for the next send and
        // restores the default hint. Returning true reports that the input was handled.
        bottom_input.setOnBottomInputCallback { s ->
            when (selectCommentModel.type) {
                // 1.文章下评论
                CommentEnum.COMMENT -> {
                    LogUtils.printDebug("评论动态")
                    presenter.sendDynamicMsgComment(dynamicId.toLong(), dynamicUserId.toLong(), s, 0, 0)
                    selectCommentModel.type = CommentEnum.COMMENT
                }
                // 2.一级评论下评论
                CommentEnum.SUB_COMMENT -> {
                    LogUtils.printDebug("评论评论")
                    presenter.sendDynamicMsgComment(dynamicId.toLong(), dynamicUserId.toLong(), s, selectCommentModel.stairId, 0)
                    // Back on page 0, the next plain send comments on the dynamic again. On page 1
                    // it keeps replying to the parent.
                    if (comment_view_pager.currentItem == 0) selectCommentModel.type = CommentEnum.COMMENT
                    else selectCommentModel.type = CommentEnum.SUB_COMMENT
                }
                // 3.二级评论下评论（回复）
                CommentEnum.REPLY_COMMENT -> {
                    LogUtils.printDebug("回复评论")
                    presenter.sendDynamicMsgComment(dynamicId.toLong(), dynamicUserId.toLong(), s, selectCommentModel.stairId, selectCommentModel.replyCommentId)
                    // A reply target lasts for one send; the next send on page 1 replies to the
                    // parent comment.
                    selectCommentModel.type = CommentEnum.SUB_COMMENT
                }
                // a deletion is never the target of a send
                CommentEnum.DELETE_COMMENT -> {}
            }
            bottom_input.setHint(R.string.share_your_perspectives)
            return@setOnBottomInputCallback true
        }
    }

    /**
     * Page views are created by the pager adapter. The back arrow starts hidden, and the input bar
     * gets the dialog's window.
     */
    override fun initView() {
        comment_view_pager.adapter = TabViewPagerAdapter()
        ic_back_comment.visibility = View.INVISIBLE
        bottom_input.setWindow(dialog?.window)
    }

    /**
     * Finds the page 0 row whose comment_id equals stairId. Its sub_num becomes the detail list
     * size, and its sub_comment list is rebuilt from the detail rows, copying id, content, date,
     * name, uid and photo. The total is adjusted by the difference: 30 with an old sub_num of 4
     * and 6 detail rows gives 32. The list is redrawn even if no row matched.
     */
    fun syncSubComment() {
        for (commentBean in commentList) {
            if (commentBean.comment_id != selectCommentModel.stairId) continue
            // 同步一级评论数字
            totalCommentNum = totalCommentNum - commentBean.sub_num + detailCommentList.size
            commentBean.sub_num = detailCommentList.size
            val subComment = ArrayList<CommentHttpResult.InfoBean.SubCommentBean>()
            for (commentDetailBean in detailCommentList) {
                val sub = CommentHttpResult.InfoBean.SubCommentBean()
                sub.apply {
                    comment_id = commentDetailBean.comment_id
                    content = commentDetailBean.content
                    date = commentDetailBean.date
                    uname = commentDetailBean.uname
                    uid = commentDetailBean.uid
                    photo = commentDetailBean.photo
                }
                subComment.add(sub)
            }
            commentBean.sub_comment = subComment
            break
        }
        commentAdapter.notifyDataSetChanged()
    }

    /**
     * Fills the reply hint with the given name and opens the keyboard.
     */
    private fun showInputDialog(uname: String) {
        val hint = getString(R.string.moment_reply_comment_hint, uname)
        bottom_input.setHint(hint)
        bottom_input.showEditTextKeyboard()
    }

    override fun initPresenter() = CommentListPresenter(this)

    /** For the long-press menus of the comment rows. */
    internal fun deleteDynamicMsgComment(dynamicId: Long, authorUserId: Long, commentId: Long) =
        presenter.deleteDynamicMsgComment(dynamicId, authorUserId, commentId)

    override fun showPraiseResult(code: Int, msg: String) {}

    /**
     * Switches pages with an animated transition. Going forward marks page 1 active, clears the
     * inline target, hides the back arrow only in single-sub-comment mode and loads replies. Going
     * back restores the COMMENT target and the top-level title, and empties the detail list so the
     * next open starts from its first page.
     */
    private fun switchComment(next: Boolean) {
        TransitionManager.beginDelayedTransition(ic_back_comment.parent as ViewGroup)
        if (next) {
            isDetail = true
            subCommentAdapter = null
            selectCommentModel.type = CommentEnum.SUB_COMMENT
            if (!singleSubComment) ic_back_comment.visibility = View.VISIBLE
            comment_view_pager.setCurrentItem(1, true)
            loadSubComments()
        } else {
            isDetail = false
            selectCommentModel.type = CommentEnum.COMMENT
            ic_back_comment.visibility = View.INVISIBLE
            comment_view_pager.setCurrentItem(0, true)
            setCommentNumTitle(totalCommentNum)
            detailCommentList.clear()
            commentDetailAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Always two pages. Each page is a SmartRefreshLayout wrapping one RecyclerView. The
     * fragment's list views, layouts and adapters are reassigned whenever a page is instantiated.
     */
    inner class TabViewPagerAdapter : PagerAdapter() {

        override fun getCount() = 2

        override fun isViewFromObject(view: View, obj: Any) = view == obj

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        /**
         * Builds page 0 or page 1 and registers its listeners. Only page 0 starts a load here;
         * page 1 is loaded by switchComment.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // 最外层的父布局。
            val parentLayout = SmartRefreshLayout(activity).apply {
                setDisableContentWhenLoading(false)
                isFocusable = true
                isFocusableInTouchMode = true
            }
            // Nested scrolling is turned off on the list inside the refresh layout.
            val recyclerView = FixBottomSheetRecyclerView(requireContext()).apply { isNestedScrollingEnabled = false }
            if (position == 0) {
                commentAdapter = CommentAdapter(R.layout.moment_item_comment_layout, commentList).apply {
                    setEmptyView(EmptyLayout(context!!).apply {
                        setEmptyImageVisible(false)
                        setEmpetMessage("当前无人评论")
                    })
                    setDynamicUserId(dynamicUserId)
                }
                recyclerView.apply {
                    addItemDecoration(WeightDividerItemDecoration(requireContext(), RecyclerView.VERTICAL))
                    layoutManager = LinearLayoutManager(activity)
                    adapter = commentAdapter
                }
                parentLayout.setEnableLoadMore(true)
                commentReceivedListView = recyclerView
                commentRefreshLayout = parentLayout
                registerCommentListener()

                // The first load starts only now, because its callbacks use commentRefreshLayout
                // and commentAdapter, which are assigned just above.
                loadComments()
            } else {
                commentDetailAdapter = CommentDateilAdapter(R.layout.moment_item_comment_detail_layout, detailCommentList)
                recyclerView.apply {
                    addItemDecoration(WeightDividerItemDecoration(requireContext(), RecyclerView.VERTICAL))
                    layoutManager = LinearLayoutManager(activity)
                    adapter = commentDetailAdapter
                }
                parentLayout.setEnableLoadMore(false)
                commentDetailListView = recyclerView
                commentDetailRefreshLayout = parentLayout
                registerCommentDetailListener()
            }
            // 给parentLayout设置占满屏幕的宽高,这样子view能占满屏幕
            parentLayout.addView(recyclerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // 给viewpager设置占满屏幕的宽高,这样Parent的view能占满屏幕
            container.addView(parentLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // The returned layout is the key object that isViewFromObject compares against and
            // destroyItem removes.
            return parentLayout
        }
    }
}

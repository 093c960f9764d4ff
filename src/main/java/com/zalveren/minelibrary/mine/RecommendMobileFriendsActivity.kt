/*
 * Lists people matched from the phone's contacts: on permission grant or pull-to-refresh it reads
 * all contacts and sends the first 50 to the presenter, and load-more sends the next slice picked
 * by getQueryList. The presenter answers through showMobileFriend, which fills mobileData, the
 * list the adapter draws. Paging state lives in contactNum and is shared by the refresh listener,
 * getQueryList and showMobileFriend. Tapping a row's action icon saves likePosition and
 * likeUserId, and onResponse then uses them to animate that row and open the chat.
 */
package com.zalveren.minelibrary.mine

import android.Manifest
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.bean.ContactInfoBean
import com.zalveren.library.commonlibrary.utils.ContactUtils
import com.zalveren.library.commonlibrary.utils.PermissionUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.playLikeAnimation
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.library.model.MobileUserInfo
import com.zalveren.minelibrary.MineBaseActivity
import com.zalveren.minelibrary.R
import com.zalveren.minelibrary.mine.contract.IRecommendMobileFriendsView
import com.zalveren.minelibrary.mine.contract.RecommendMobileFriendsPresenter
import kotlinx.android.synthetic.main.activity_recommend_mobile_friends.*

import java.net.URLDecoder

/**
 * Other screens open this activity through ARouter by this path string.
 */
@Route(path = "/mine/RecommendMobileFriendsActivity")
class RecommendMobileFriendsActivity :MineBaseActivity<RecommendMobileFriendsPresenter>(),IRecommendMobileFriendsView{

    /**
     * The presenter gets this activity as its view, so its results come back through onResponse
     * and showMobileFriend.
     */
    override fun initPresenter() = RecommendMobileFriendsPresenter(this)
    /***
     * 当前联系人数量
     */
    var contactNum =  1
    /**
     * 联系人结果集
     */
    val allContacts = ArrayList<ContactInfoBean>()

    /**
     * The adapter draws this list, and click positions index into it directly.
     */
    val mobileData = ArrayList<MobileUserInfo>()

    override fun initLayoutId() = R.layout.activity_recommend_mobile_friends

    override fun initTitle() = "推荐好友"

    /**
     * likePosition and likeUserId are saved on click so that onResponse, which gets only a code,
     * knows which row to animate and whose chat to open.
     */
    var likePosition = -1       //点赞的position

    var likeUserId = ""
    override fun initData() {

        recommendRefresh.setOnRefreshListener {
            // Cleared first so that each refresh starts from a fresh read and does not add the
            // contacts a second time.
            allContacts.clear()
            val contactUtils = ContactUtils(this)
            allContacts.addAll(contactUtils.allContacts)
            // Resetting to 1 makes showMobileFriend treat the answer as a first page and drop the
            // old rows.
            contactNum = 1
            if (allContacts.size == 0) {
                contentLayout.visibility = View.GONE
                emptylayout.visibility = View.VISIBLE
            }else{
                mPresenter.getMobileFriends(allContacts.take(50).toMutableList())   //最开始取前50名联系人
            }
        }

        recommendRefresh.setOnLoadMoreListener {
            val mobileList = getQueryList()
            if(mobileList.isEmpty()){
                ToastUtils.showToast("没有更多了！")
                // No request is sent here, so the load-more indicator has to be stopped now.
                recommendRefresh.finishLoadMore()
            }else{
                mPresenter.getMobileFriends(mobileList)
            }
        }
    }

    override fun initListener() {

    }

    override fun initView() {
        recommendRefresh.setEnableLoadMore(true)
        recommendList.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        recommendList.adapter = MobileFriendAdapter()
        //点赞操作
        (recommendList.adapter as MobileFriendAdapter).setOnItemChildClickListener { adapter, view, position ->
             likePosition = position
            // Only actionImg is registered for child clicks in convert, so every click here comes
            // from that icon.
            val info = mobileData[position]
            likeUserId = info.user_id
            // friendStatus 1 is the case where convert shows the send-message icon, so that tap
            // opens the chat and does not send a like request.
            if(info.friendStatus != 1){
                mPresenter.likeFriends(info)
            }else{
                //发送私信
                ARouter.getInstance().build("/message/P2PChatActivity")
                    .withString("account", info.user_id)
                    .navigation()
            }
        }
        //获取联系人权限
        PermissionUtils.requestPermissionsWithRationale(this, arrayOf(Manifest.permission.READ_CONTACTS),
            "需要读取联系人权限！",object : PermissionUtils.PermissionCallback{
                // contactNum still holds its starting value 1 here, so the first answer clears
                // mobileData.
                override fun onGranted() {
                    val contactUtils = ContactUtils(this@RecommendMobileFriendsActivity)
                    allContacts.addAll(contactUtils.allContacts)
                    if (allContacts.size == 0){
                        contentLayout.visibility = View.GONE
                        emptylayout.visibility = View.VISIBLE
                    }else{
                        mPresenter.getMobileFriends(allContacts.take(50).toMutableList())   //最开始取前50名联系人
                    }
                }
                override fun onFailed() {
                    contentLayout.visibility = View.GONE
                    emptylayout.visibility = View.VISIBLE
                    ToastUtils.showToast("请授予通讯录权限！")
                }

            })


    }

    /**
     * 点赞回调
     */
    override fun onResponse(code: Int, haveLike: Boolean) {
        if(code == 1000){
            if (likePosition != -1) {
                val layoutManager = recommendList.layoutManager
                // findViewByPosition gives null when the row is off screen; the safe-call chain
                // then skips both the animation and the navigation.
                val view = layoutManager?.findViewByPosition(likePosition)?.findViewById<ImageView>(R.id.actionImg)
                view?.playLikeAnimation {
                    ARouter.getInstance().build("/message/P2PChatActivity")
                        .withString("account", likeUserId)
                        .withBoolean("sendLike", !haveLike)
                        .navigation()
                }
            }
        }else if(code == 2000){
            // Code 2000 only stops the indicators and leaves the list as it is.
            recommendRefresh.finishLoadMore()
            recommendRefresh.finishRefresh()
        }
    }


    /**
     * 显示联系人好友，首先刷新List
     */
    override fun showMobileFriend(data: List<MobileUserInfo>) {
        // Both indicators are stopped because one method answers refresh and load-more alike.
        recommendRefresh.finishLoadMore()
        recommendRefresh.finishRefresh()
        // The value 1 marks a first page, from pull-to-refresh or from the permission grant, so
        // old rows are dropped. Any other value appends rows. Each response moves the window on by 50.
        if(contactNum == 1){ //1包括下拉刷新，联系人权限
            mobileData.clear()
        }
        // The window moves on even if every returned row is filtered out, so the next load-more
        // asks for the following contacts.
        contactNum += 50
        data.forEach{
            // Rows with isCancel 1 are skipped, so fewer rows can be added than the response held.
            if(it.isCancel == 1) return@forEach
            mobileData.add(it)
        }
        //直到过滤完所有返回的mobileUserInfo
        if (mobileData.size == 0){
            ToastUtils.showToast("暂无好友推荐！")
            // The adapter is notified even when the list is empty, so rows cleared on a first page
            // disappear from the screen.
            recommendList.adapter!!.notifyDataSetChanged()
            return
        }
        recommendList.adapter!!.notifyDataSetChanged()

    }

    /**
     * An inner class, so it can hand the activity's mobileData to the base adapter as its data.
     */
    inner class MobileFriendAdapter() :BaseQuickAdapter<MobileUserInfo,BaseViewHolder>(R.layout.item_recommendfriends_list,mobileData){
        override fun convert(helper: BaseViewHolder, item: MobileUserInfo) {
            //用户信息
            if(!item.nick_nm.isNullOrEmpty()){
                // The nickname is URL-decoded as UTF-8; when nick_nm is null or empty the text
                // view is not set at all.
                helper.setText(R.id.userNickName,URLDecoder.decode(item.nick_nm,"UTF-8"))
            }
            val userHeadImg = helper.getView<ImageView>(R.id.userHeadImg)
            userHeadImg.loadWithCircle(item.user_id,item.fileseed.toString())
            //打开指定用户的信息页面
            userHeadImg.setOnClickListener {
                ARouter.getInstance().build("/mine/OtherUserInfoActivity")
                    .withString("otherUserId", item.user_id)
                    .navigation()
            }
            //手机号  uid
            with(helper){
                val mobile: String = item.phonenumber
                // Characters at indices 3 to 6 are masked, so "13812345678" becomes
                // "(138****5678)"; phonenumber needs at least 7 characters or replaceRange throws.
                itemView.findViewById<TextView>(R.id.areaText).text = "(${mobile.replaceRange(3,7,"****")})"
                // The view with id sexText shows the user id.
                itemView.findViewById<TextView>(R.id.sexText).text = item.user_id
                // A live row hides actionImg, so it can neither send a like nor open a chat from
                // the list.
                if(item.isLive == 1){        //正在直播
                    itemView.findViewById<ImageView>(R.id.liveImg).setVisible()
                    itemView.findViewById<ImageView>(R.id.actionImg).setGone()
                    itemView.findViewById<ImageView>(R.id.liveImg).setImageResource(R.drawable.icon_live)
                }else{
                    itemView.findViewById<ImageView>(R.id.liveImg).setGone()
                    itemView.findViewById<ImageView>(R.id.actionImg).setVisible()
                    if(item.friendStatus == 1){
                        itemView.findViewById<ImageView>(R.id.actionImg).setImageResource(R.drawable.ic_send_message)
                    }else{
                        itemView.findViewById<ImageView>(R.id.actionImg).setImageResource(R.drawable.ic_dt_x)
                    }
                }
                // This registers actionImg for the child-click listener that is set in initView.
                addOnClickListener(R.id.actionImg)
            }
        }

    }

    /**
     * 联系人数量太多要分批次请求
     * @return 返回List<ContactInfoBean>
     */
    private fun getQueryList(): MutableList<ContactInfoBean> {
        // Paging state lives in contactNum. With contactNum 51, endLocation is 50 and range is
        // 100, so the next batch is indices 50 to 99. If there are only 80 contacts, range is cut
        // to the size 80 and subList(50, 80) is returned.
        val endLocation = contactNum-1
        var range = contactNum+49   //后50
        // A start index at or past the end gives an empty list, which makes load-more show the
        // no-more toast.
        if(endLocation >= allContacts.size){
            return arrayListOf()    //空集合
        }
        if(range > allContacts.size){
            range = allContacts.size
        }
        // range always lies past endLocation here, so the batch holds at least one contact.
        //取后面位数
        return allContacts.subList(endLocation, range).toMutableList()
    }
}

package com.zalveren.ui_message.msg.presenter

import androidx.lifecycle.Lifecycle
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.refactor.inm.observer.NimContactObserver
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.DiskCache
import com.zalveren.library.commonlibrary.utils.LogUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.async
import com.zalveren.library.commonlibrary.utils_kotlin.fetchUserInfos
import com.zalveren.library.commonlibrary.utils_kotlin.productId
import com.zalveren.library.commonlibrary.utils_kotlin.timestamp
import com.zalveren.library.commonlibrary.utils_kotlin.userId
import com.zalveren.library.commonlibrary.utils_kotlin.userToken2
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.http.HttpMD5
import com.zalveren.library.model.MyLikeListResult
import com.zalveren.library.model.UserInfoAllResult
import com.zalveren.library.orm_library.db_bean.LikeEntity
import com.zalveren.library.orm_library.db_utils.LikeRelationDbUtils
import com.zalveren.ui_message.R
import com.zalveren.ui_message.model.CustomRecentContact
import com.zalveren.ui_message.model.RecentContactProxy
import com.zalveren.ui_message.msg.titles
import common.core.app.observer.BaseObserver
import common.net.app.codec.AvatarUrlUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MsgPresenter(mPresenter: MsgContract.PresenterView) : MvpBasePresenter<MsgContract.PresenterView>(mPresenter),
    MsgContract.Presenter {

    @Volatile
    private var friendService: FriendService? = null
    private var unreadCount: Int = 0
    private var recentContactObserverRegistered = false
    private val relationRecentContacts: MutableList<LikeEntity> = mutableListOf()
    private val listRecentContacts: MutableList<RecentContactProxy> = mutableListOf()
    private val elseRecentContacts: MutableList<RecentContactProxy> = mutableListOf()
    private val friendRecentContacts: MutableList<RecentContactProxy> = mutableListOf()
    private val systemRecentContacts: MutableList<RecentContactProxy> = mutableListOf()
    private val teamRecentContacts: MutableList<RecentContactProxy> = mutableListOf()
    private var myLikeRecentContacts: MutableList<RecentContactProxy> = mutableListOf()
    private val likeMeRecentContacts: MutableList<RecentContactProxy> = mutableListOf()

    /**
     * 加载 我喜欢的人 列表
     */
    private fun loadMyLikePersonList() {
        getMyLikePersonListFromNet()
    }

    /**
     * 从网络中获取 我喜欢的人 列表
     */
    private fun getMyLikePersonListFromNet() {
        val generalMap = hashMapOf<String, Any>()
        generalMap["uid"] = userId
        generalMap["pid"] = productId
        generalMap["token"] = userToken2
        generalMap["page"] = 0
        generalMap["time"] = timestamp
        generalMap["sign"] = HttpMD5.getSign_C(generalMap)
        ApiServiceFactory.getServiceC().getMyLikePersonList(generalMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : BaseObserver<MyLikeListResult>() {
                override fun onNext(result: MyLikeListResult) {
                    if (result.isSuccess) {
                        for (likedId in result.list) {
                            LikeRelationDbUtils.saveWithMyLike(userId, likedId.toString())
                        }
                        refreshMyLikePersonListFromDb()
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    queryRecentContactsFromNim()
                }

                override fun onComplete() {
                    queryRecentContactsFromNim()
                }
            })
    }

    private fun getService(): FriendService? {
        // 双重检查加锁，懒加载 FriendService
        if (null == friendService) {
            synchronized(this) {
                if (null == friendService) {
                    friendService = NIMClient.getService(FriendService::class.java)
                }
            }
        }
        return friendService
    }

    private fun registerRecentContactObserver() {
        if (recentContactObserverRegistered) return
        recentContactObserverRegistered = true
        NimContactObserver.newInstance(lifecycleOwner)
            .bindObserver(object : NimContactObserver.OnRecentContactChangeObserver {
                override fun observeRecentContact(result: List<RecentContact>) {
                    refreshRecentContacts(result)
                }

                override fun observeRecentContactDeleted(recentContact: RecentContact) {
                    removeRecentContactFromLists(recentContact)
                    refreshRecentContacts(listOf())
                }

                override fun observeUnreadCountChange(i: Int) {
                    LogUtils.printDebug("未读消息条数 unreadCount = ${unreadCount + i}")
                }
            })
    }

    /**
     * 获取最近联系人列表
     */
    private fun queryRecentContactsFromNim() {
        NimContactObserver.queryRecentContacts(object : RequestCallbackWrapper<List<RecentContact>>() {
            override fun onResult(code: Int, result: List<RecentContact>?, exception: Throwable?) {
                if (code == 200 && null != result) {
                    refreshRecentContacts(result)
                }
                registerRecentContactObserver()
                exception?.printStackTrace()
            }
        })
    }

    /**
     * 从数据库刷新 我喜欢的人 列表
     */
    private fun refreshMyLikePersonListFromDb() {
        val list = LikeRelationDbUtils.getLikeBeanList(userId)
        relationRecentContacts.clear()
        relationRecentContacts.addAll(list)
    }

    /**
     * 获取该用户信息并设置添加好友通知
     * @param account 用户ID
     */
    override fun sendAddFriendMsg(account: String) {
        fetchUserInfos(setOf(account))
            .async(this)
            .subscribe(UserNameSaveObserver())
    }

    override fun sortRecentContacts() {
        refreshRecentContacts(ArrayList())
    }

    override fun queryRecentContacts() {
        clearData()
        loadMyLikePersonList()
    }

    private fun addAllThenSort(
        list: MutableList<RecentContactProxy>,
        collection: Collection<RecentContactProxy>
    ) {
        list.addAll(collection)
        sortWithTagAndTime(list)
    }

    private fun getUserInfo(list: List<RecentContactProxy>) {
        // 名称未设置的会话：过滤内置会话，补全群名称与头像
        val collection = list.filter {
            if (it.name == it.contactId) {
                when (it.sessionType) {
                    SessionTypeEnum.P2P -> {
                        return@filter it.contactId !in titles.keys
                    }
                    SessionTypeEnum.Team, SessionTypeEnum.SUPER_TEAM -> {
                        NimUIKit.getTeamProvider().getTeamById(it.contactId)?.let { team ->
                            it.name =
                                "${team.name}${if (it.sessionType == SessionTypeEnum.Team) "[群]" else "[超级群]"}"
                            it.avatar = team.icon
                        }
                    }
                    else -> {}
                }
            }
            true
        }
        // 每 40 个一批拉取用户信息
        collection.windowed(40, 40, true) {
            getUserInfoAll(it.toList())
        }
    }

    private fun sortWithTagAndTime(list: MutableList<RecentContactProxy>) {
        list.sortWith(TimeFallbackComparator(TagComparator()))
    }

    override fun clearData() {
        if (listRecentContacts.isNotEmpty()) {
            relationRecentContacts.clear()
            listRecentContacts.clear()
            elseRecentContacts.clear()
            friendRecentContacts.clear()
            systemRecentContacts.clear()
            teamRecentContacts.clear()
            myLikeRecentContacts.clear()
            likeMeRecentContacts.clear()
            unreadCount = 0
            friendService = null
            view.onRecentContactsSorted(
                listRecentContacts,
                myLikeRecentContacts,
                likeMeRecentContacts
            )
            view.showError2(unreadCount)
        }
    }

    override fun deleteRecentContact(recentContact: RecentContact) {
        removeRecentContactFromLists(recentContact)
        NimContactObserver.deleteRecentContact(recentContact)
    }

    // 根据最近一条消息扩展字段 arrayPraised 判断与对方的喜欢关系
    private fun messageRelation(message: RecentContact): Relation {
        val imService = NIMClient.getService(MsgService::class.java)
        var relation = Relation.ELSE
        val list = imService.queryMessageListByUuidBlock(listOf(message.recentMessageId))
        val contactIds = relationRecentContacts.map { it.relationAccount }
        if (list != null && list.isNotEmpty()) {
            val remoteExtension = list.first()?.remoteExtension
            if (remoteExtension != null) {
                val arrayPraised = remoteExtension["arrayPraised"]
                if (arrayPraised != null && arrayPraised is List<*>) {
                    when {
                        arrayPraised.size == 2 -> {
                            relation = Relation.LIKEOTHER
                            LikeRelationDbUtils.saveWithLikeMe(userId, message.contactId)
                        }
                        arrayPraised.contains(userId) -> {
                            relation = Relation.MYLIKE
                        }
                        arrayPraised.contains(message.contactId) -> {
                            relation = Relation.LIKEME
                            LikeRelationDbUtils.saveWithLikeMe(userId, message.contactId)
                        }
                        else -> {
                            relation = if (message.contactId in contactIds) {
                                Relation.MYLIKE
                            } else Relation.LIKEME
                        }
                    }
                }
            }
        }
        return relation
    }

    private fun removeRecentContactFromLists(message: RecentContact) {
        listRecentContacts.removeAll {
            it.contactId == message.contactId
        }
        when (message.sessionType) {
            SessionTypeEnum.P2P -> {
                myLikeRecentContacts.removeAll {
                    it.contactId == message.contactId
                }
                likeMeRecentContacts.removeAll {
                    it.contactId == message.contactId
                }
                friendRecentContacts.removeAll {
                    it.contactId == message.contactId
                }
                elseRecentContacts.removeAll {
                    it.contactId == message.contactId
                }
            }
            SessionTypeEnum.Team, SessionTypeEnum.SUPER_TEAM -> {
                teamRecentContacts.removeAll {
                    it.contactId == message.contactId
                }
            }
            SessionTypeEnum.System -> {
                systemRecentContacts.removeAll {
                    it.contactId == message.contactId
                }
            }
            else -> {
                elseRecentContacts.removeAll {
                    it.contactId == message.contactId
                }
            }
        }
    }

    enum class Relation {
        FRIEND,
        LIKEME,
        MYLIKE,
        TEAM,
        SYSTEM,
        LIKEOTHER,
        ELSE
    }

    private fun groupRecentContact(list: List<RecentContact>) {
        for (item in list) {
            removeRecentContactFromLists(item)
        }
        val keepList: List<RecentContactProxy> = list.map { if (it is RecentContactProxy) it else RecentContactProxy(it) }
        getUserInfo(keepList)
        val messageRelation: MutableMap<Relation, MutableList<RecentContactProxy>> = mutableMapOf()
        keepList.forEach { item ->
            val relation = when (item.sessionType) {
                SessionTypeEnum.System -> Relation.SYSTEM
                SessionTypeEnum.ChatRoom -> Relation.ELSE
                SessionTypeEnum.Team -> Relation.TEAM
                SessionTypeEnum.P2P -> if (getService()?.isMyFriend(item.contactId) == true) {
                    Relation.FRIEND
                } else {
                    messageRelation(item)
                }
                SessionTypeEnum.SUPER_TEAM -> Relation.TEAM
                SessionTypeEnum.None -> Relation.ELSE
            }
            val proxies = messageRelation.getOrPut(relation) { mutableListOf() }
            proxies.add(item)
        }
        val collectionList: MutableList<List<RecentContactProxy>> = mutableListOf()
        messageRelation.forEach { (relation, contacts) ->
            val sortList = when (relation) {
                Relation.FRIEND -> {
                    friendRecentContacts
                }
                Relation.TEAM -> {
                    teamRecentContacts
                }
                Relation.MYLIKE -> {
                    myLikeRecentContacts
                }
                Relation.LIKEOTHER -> {
                    addAllThenSort(likeMeRecentContacts, contacts)
                    myLikeRecentContacts
                }
                Relation.LIKEME -> {
                    likeMeRecentContacts
                }
                Relation.ELSE -> {
                    elseRecentContacts
                }
                Relation.SYSTEM -> {
                    systemRecentContacts
                }
            }
            addAllThenSort(sortList, contacts)
            collectionList.add(sortList)
        }
        listRecentContacts.run {
            clear()
            addAll(friendRecentContacts)
            addAll(teamRecentContacts)
            addAll(systemRecentContacts)
            addAll(elseRecentContacts)
            if (myLikeRecentContacts.isNotEmpty()) {
                myLikeRecentContacts.first().let {
                    val update: (CustomRecentContact) -> Unit = { c ->
                        c.totalUnreadCount = myLikeRecentContacts.sumOf { item -> item.unreadCount }
                    }
                    val first = this.firstOrNull { item -> item is CustomRecentContact && item.type == 2 }
                    if (first != null) {
                        update(first as CustomRecentContact)
                        first.recentContact = it
                    } else {
                        add(
                            CustomRecentContact(
                                it,
                                "我喜欢的人",
                                R.drawable.message_ic_wxhd,
                                2
                            ).apply {
                                update(this)
                                tag = DiskCache.get(this.customName, 0L) as Long
                            }
                        )
                    }
                }
            }
            if (likeMeRecentContacts.isNotEmpty()) {
                likeMeRecentContacts.first().let {
                    val update: (CustomRecentContact) -> Unit = { c ->
                        c.totalUnreadCount = likeMeRecentContacts.sumOf { item -> item.unreadCount }
                    }
                    val first = this.firstOrNull { item -> item is CustomRecentContact && item.type == 1 }
                    if (first != null) {
                        update(first as CustomRecentContact)
                        first.recentContact = it
                    } else {
                        add(
                            CustomRecentContact(
                                it,
                                "喜欢我的人",
                                R.drawable.message_ic_xhwd,
                                1
                            ).apply {
                                update(this)
                                tag = DiskCache.get(this.customName, 0L) as Long
                            }
                        )
                    }
                }
            }
            sortWithTagAndTime(this)
        }
        unreadCount =
            listRecentContacts.sumOf {
                return@sumOf when (it) {
                    is CustomRecentContact -> 0
                    else -> it.unreadCount
                }
            } + (myLikeRecentContacts + likeMeRecentContacts).distinctBy { it.contactId }.sumOf {
                return@sumOf when (it) {
                    is CustomRecentContact -> 0
                    else -> it.unreadCount
                }
            }
    }

    private fun refreshRecentContacts(list: List<RecentContact>) {
        groupRecentContact(list)
        view.onRecentContactsSorted(
            listRecentContacts,
            myLikeRecentContacts,
            likeMeRecentContacts
        )
        view.showError2(unreadCount)
    }

    private fun getUserInfoAll(contacts: List<RecentContactProxy>) {
        val fetch = contacts.map {
            it.contactId
        }
        fetchUserInfos(fetch.toSet())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilDestroy())
            .subscribe(object : Observer<UserInfoAllResult> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(result: UserInfoAllResult) {
                    if (result.code == 1) {
                        contacts.forEach {
                            result.data
                                ?.firstOrNull { user -> user.user_id == it.contactId }
                                ?.let { t ->
                                    it.name = t.nick_nm
                                    it.avatar = AvatarUrlUtils.buildAvatarUrl(t.user_id, t.fileseed)
                                    it.vip = t.vip
                                }
                        }
                        view.onDataCleared()
                    }
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

            })
    }

}

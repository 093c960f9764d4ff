/*
 * Drives the live-room chat list: incoming entries get sender details, are prepared and appended
 * through a Handler, and are shown by ChatMsgAdapter over a shared LinkedList. appendMessage fills
 * sender data at once when the sender is known. Otherwise it loads user info and then level info
 * before posting. Either path posts message 1000, which attaches room data and passes the entry to
 * ChatTextUtils. Message 1001 is the step that trims, merges and appends to the list. A scroll
 * listener tracks whether the user has left the bottom, which switches between auto-scrolling and
 * counting unread entries in unreadView.
 */
package com.telnovia.live.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.activity.custom.MyListView;
import cn.valratia.zhiboactivity.LookRoomActivity;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import com.brirovio.sina.libcommon.info.DanmuMoney;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.info.UserLevelInfo;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.ChatSizeHelper;
import com.brirovio.sina.libcommon.utils.ChatTextUtils;
import com.brirovio.sina.libcommon.utils.JsonUtils;
import com.brirovio.sina.libcommon.utils.LevelIcons;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.ViewUtils;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.utils.NetworkUtils;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.telnovia.live.entity.UserInfo;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ChatView {

    /**
     * Backs the adapter directly; when the host is LookRoomActivity it is that activity's own chat
     * list, so changes made here are visible there too.
     */
    private LinkedList<InfoMsg> messages;
    public MyListView listView;
    /**
     * True while the user has scrolled away from the bottom; it stops trimming and turns on the
     * unread counter.
     */
    private boolean manualScroll = false;
    private boolean justEntered = false;
    private int unreadCount = 0;
    private WeakReference<Activity> activityRef;
    /**
     * Weak so this view does not keep the input controller alive; it can be null by the time
     * message 1000 is handled.
     */
    private WeakReference<ChatInputController> listenerRef;
    private TextView unreadView;
    /**
     * Created without an explicit Looper, so its callbacks run on the looper of the thread that
     * constructs the ChatView.
     */
    Handler handler;

    public ChatView(MyListView listView, TextView unreadView, Activity activity, ChatInputController listener) {
        this.activityRef = new WeakReference<>(activity);
        this.listView = listView;
        this.unreadView = unreadView;
        this.listenerRef = new WeakReference<>(listener);
        // setupListView must run first, because it creates messages and the adapter that the
        // handler's 1001 branch relies on.
        setupListView(activityRef.get());
        initHandler();
    }

    private void initHandler() {
        // 1000: prepare the message content, 1001: append the message to the list
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                InfoMsg info = (InfoMsg) msg.obj;
                switch (msg.what) {
                    // The sender's room entry is looked up again at handling time, so room data
                    // added since appendMessage is attached.
                    case 1000:
                        UserLiveInRoom liveInRoom = (UserLiveInRoom) AppKernelManager.localUser.getInfoRoom()
                                .getUserLiveMap().get(info.getAi64From());
                        if (liveInRoom != null) {
                            info.setUserLiveInRoom(liveInRoom);
                        }
                        ChatTextUtils.buildContentAsync(handler, getContext(), info, listenerRef.get());
                        break;
                    case 1001:
                        UserLiveInRoom senderInRoom = (UserLiveInRoom) AppKernelManager.localUser.getInfoRoom()
                                .getUserLiveMap().get(info.getAi64From());
                        if (senderInRoom != null) {
                            info.setUserLiveInRoom(senderInRoom);
                        }

                        int chatType = info.getByChatType();
                        // Entries of chat types 16, 18 and 19 are dropped here and never reach the
                        // list.
                        if (chatType == 16 || chatType == 18 || chatType == 19) {
                            break;
                        }
                        // Trimming happens only while following the bottom, so rows do not shift
                        // under a user reading older entries. Example: with 100 entries, 100 - 99
                        // = 1 is removed, leaving 99, and the append below brings the count back
                        // to 100. While the user is scrolled away, the list can grow past 100.
                        if (!manualScroll && messages.size() >= 100) {
                            int removeCount = messages.size() - 99;
                            for (int i = 0; i < removeCount; i++) {
                                messages.remove(0);
                            }
                        }

                        // The counter goes up before the merge check, so an enter-room entry that
                        // replaces the last one still counts as unread.
                        if (manualScroll && !justEntered) {
                            unreadCount++;
                            unreadView.setVisibility(View.VISIBLE);
                            unreadView.setText(unreadCount + getContext().getString(R.string.mess));
                        }

                        boolean replaced = false;
                        // Consecutive enter-room notices collapse into one row: when the last
                        // entry and the new non-empty entry are both enter-room entries, the new
                        // one overwrites the last instead of being appended.
                        if (messages.size() > 0  && !TextUtils.isEmpty(info.getApszContent())) {
                            InfoMsg lastMsg = messages.getLast();
                            if (lastMsg.isIfEnterRoom() && info.isIfEnterRoom()) {
                                messages.set(messages.size() - 1, info);
                                justEntered = false;
                                replaced = true;
                            }
                        }
                        if (!replaced) {
                            messages.add(info);
                            justEntered = false;
                        }
                        ChatMsgAdapter adapter = (ChatMsgAdapter) listView.getAdapter();
                        // The adapter wraps this same list object, so this refresh is all that is
                        // needed to show the change.
                        adapter.notifyDataSetChanged();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Returns to follow-the-bottom mode: the list auto-scrolls on new data, trimming resumes and
     * the unread badge is cleared.
     */
    private void resetScrollState() {
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        manualScroll = false;
        unreadCount = 0;
        unreadView.setVisibility(View.GONE);
    }

    private void scheduleScrollToBottom() {
        if (!handler.hasMessages(1000)) {
            handler.sendEmptyMessageDelayed(1000, 50);
        }
    }

    /**
     * Used when fillUserInfo could not resolve the sender; the message is posted only after both
     * the user-info and level callbacks succeed.
     */
    private void loadUserThenSend(InfoMsg msg) {
        // The context is held weakly so the pending network callback does not keep the activity
        // alive.
        WeakReference<Context> ctxRef = new WeakReference<>(getContext());
        UserSet.instatnce().loadUserInfo(getContext(), msg.getAi64From(), new UserInfoCallback(this, ctxRef, msg));
    }

    /**
     * Writes the sender's nickname, photo, level icon, level and name color into msg and returns
     * true when the entry can be shown now. Sources are tried in this order: the room's live-user
     * map, then the local user, then an unknown non-zero id, which returns false so the caller
     * loads it. Id 0 is shown as a system entry. Any exception is logged and yields false, which
     * also sends the entry down the async path.
     */
    private boolean fillUserInfo(InfoMsg msg) {
        boolean badge = false;
        try {
            long userId = msg.getAi64From();
            UserLiveInRoom liveInRoom = (UserLiveInRoom) AppKernelManager.localUser.getInfoRoom().getUserLiveMap()
                    .get(msg.getAi64From());
            String nick = "" + userId;
            int nameColor = R.color.user_level_1_text;
            int baseLevel = 1;
            int levelIcon;
            int level;
            int levelIconType;
            int photo;
            boolean found;
            if (liveInRoom != null) {
                msg.setVip(liveInRoom.isVip());
                // The room's anchor gets the anchor icon set and levelIconType 0; everyone else in
                // the room gets the user icon set and type 1.
                if (msg.getAi64From() == LogicCenter.getInstance().getAnchorId()) {
                    baseLevel = liveInRoom.getAnchorBaseLevel();
                    levelIcon = LevelIcons.getAuthorChatLevelIcon(baseLevel);
                    nameColor = LevelIcons.getLevelTextColor(baseLevel);
                    level = liveInRoom.getAnchorLevel();
                    levelIconType = 0;
                } else {
                    baseLevel = liveInRoom.getUserBaseLevel();
                    levelIcon = LevelIcons.getUserChatIcon(baseLevel);
                    nameColor = LevelIcons.getLevelTextColor(baseLevel);
                    level = liveInRoom.getUserLevel();
                    levelIconType = 1;
                }
                nick = liveInRoom.getUserNickName();
                photo = liveInRoom.getPhotoNum();
                found = true;
            } else if (msg.getAi64From() == AppKernelManager.localUser.getAiUserId()) {
                UserLevelInfo levelInfo = AppKernelManager.localUser.getUserLevelInfo();
                nick = AppKernelManager.localUser.getApszNickName();
                short localPhoto = (short) AppKernelManager.localUser.getAusPhotoNumber();
                if (levelInfo != null) {
                    level = levelInfo.consumelevle;
                    baseLevel = levelInfo.consumebase;
                } else {
                    baseLevel = 1;
                    level = 0;
                }
                levelIcon = LevelIcons.getUserChatIcon(baseLevel);
                nameColor = LevelIcons.getLevelTextColor(baseLevel);
                photo = localPhoto;
                found = true;
                levelIconType = 1;
            } else if (userId != 0) {
                // Unknown user: details are loaded asynchronously
                photo = 0;
                levelIcon = 0;
                levelIconType = 1;
                level = 0;
                found = false;
            } else {
                photo = 0;
                levelIcon = 0;
                levelIconType = 1;
                level = 0;
                found = true;
            }

            // Id 0 always gets the system nickname string and no photo, overriding whatever the
            // branches above set.
            if (userId == 0) {
                nick = getContext().getString(R.string.msg_info_zhibo) ;
                photo = 0;
            }
            msg.setStrNickName(nick);
            msg.setPhotoId(photo);
            msg.setBaseLevel(baseLevel);
            msg.setnLevelRes(levelIcon);
            msg.setLevelIconType(levelIconType);
            msg.setLevel(level);
            // nameColor holds a color resource id, so it is resolved to an actual color value
            // before being stored.
            msg.setnColor(getContext().getResources().getColor(nameColor));
            badge = found;
        } catch (Exception e) {
            AppLogger.logError("ZhiboChatView", e.toString());
        }
        return badge;
    }

    private void setupListView(Activity activity) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        // The list size comes from ChatSizeHelper, with a 10dp left margin, a 5dp bottom margin
        // and a 3dp gap between rows in place of a divider line.
        int pxW = ChatSizeHelper.getInstance(activity).getWidth();
        int pxH = ChatSizeHelper.getInstance(activity).getHeight();
        params.width = pxW;
        params.height = pxH;
        params.setMargins(ViewUtils2.dpToPx(activity, 10.0F), 0, 0, ViewUtils2.dpToPx(activity, 5.0F));
        listView.setLayoutParams(params);
        listView.setDivider(null);
        listView.setDividerHeight(ZhiboContext.dip2px(activity, 3.0F));

        if (activity instanceof LookRoomActivity) {
            messages = ((LookRoomActivity) activity).getChatData();
        } else {
            messages = new LinkedList<InfoMsg>();
        }
        ChatMsgAdapter adapter = new ChatMsgAdapter(activity, messages);
        adapter.setActivityRef(activityRef);
        listView.setAdapter(adapter);
        // Any scroll gesture marks the user as reading history. Auto-scroll resumes only when
        // scrolling stops with the last item showing and the last child's bottom inside the list
        // height. Example: list height 500 and last child bottom 520 means the last row is cut
        // off, so manualScroll stays true.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int fv = view.getFirstVisiblePosition();
                int lv = view.getLastVisiblePosition();
                int total = view.getCount();
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == total - 1) {
                        View lastChild = listView.getChildAt(listView.getChildCount() - 1);
                        if (lastChild == null || lastChild.getBottom() <= listView.getHeight()) {
                            listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                            manualScroll = false;
                            unreadCount = 0;
                            unreadView.setVisibility(View.GONE);
                        } else {
                            listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                            manualScroll = true;
                        }
                    }
                } else {
                    listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                    manualScroll = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // The gift list is requested only when the local user's list is still empty.
        if (AppKernelManager.localUser.getDanmuList().size() == 0) {
            loadDanmuList(activity, false);
        }

        unreadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the unread badge jumps to the end and resumes following new entries.
                listView.setSelection(listView.getBottom());
                resetScrollState();
            }
        });
    }

    /**
     * Can return null once the activity has been collected, since only a weak reference is held.
     */
    Context getContext() { return this.activityRef.get(); }

    /**
     * Shrinks the list by 40dp while user input is shown. Example: a height of 600px at density 2
     * gives 600 - 80 = 520px. If the v_normachat_height view exists in the same window, it gets a
     * bottom margin equal to that height, and the list then moves to its last entry.
     */
    public void adjustListHeight(boolean hasUserInput) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        int pxW = ChatSizeHelper.getInstance(activityRef.get()).getWidth();
        int pxH = ChatSizeHelper.getInstance(activityRef.get()).getHeight();
        int offset = 0;
        if (hasUserInput) {
            offset = ViewUtils2.dpToPx(activityRef.get(), 40.0F);
        }
        int adjusted = pxH - offset;
        params.width = pxW;
        params.height = adjusted;
        listView.setLayoutParams(params);
        View normaChatHeightView = listView.getRootView().findViewById(R.id.v_normachat_height);
        if (normaChatHeightView != null) {
            RelativeLayout.LayoutParams heightViewParams = (RelativeLayout.LayoutParams) normaChatHeightView.getLayoutParams();
            heightViewParams.setMargins(0, 0, 0, adjusted);
            normaChatHeightView.setLayoutParams(heightViewParams);
        }
        ListView listView = this.listView;
        ChatMsgAdapter adapter = (ChatMsgAdapter) listView.getAdapter();
        listView.setSelection(adapter.getCount() - 1);
    }

    private void loadDanmuList(Context context, boolean isGameRoom) {
        String url = "http://live.example/list/props/gift_list?ver=3";
        // Country and language codes are appended only when NetworkUtils reports that locale
        // parameters are wanted.
        if (NetworkUtils.useLocaleParams(context)) {
            url += "&country_code=" + MultiLanguageUtil.getInstance().resolveCountryCode() + "&language_code=" + MultiLanguageUtil.getInstance().getLanguageTag();
        }
        ZhiboContext.request(context, url, null, false, new ZhiboContext.IUrlLisnter() {
            @Override
            public void onFailed(String msg) {
                AppLogger.logDebug("ChatView", msg);
            }

            @Override
            public void onSuc(boolean bSuc, String strSuc, String msg) {
                if (bSuc) {
                    AppLogger.logError("danmu", strSuc);
                    try {
                        List<DanmuMoney> list;
                        // The shared list on the local user is updated in place, the game-room
                        // list or the normal one depending on the flag; the shown caller always
                        // passes false.
                        if (isGameRoom) {
                            list = AppKernelManager.localUser.getDanmuListGame();
                        } else {
                            list = AppKernelManager.localUser.getDanmuList();
                        }
                        // Parsing happens before clear, so a response that fails to parse leaves
                        // the previous list untouched.
                        List<DanmuMoney> danmuMoneys = JsonUtils.fromJsonList(strSuc, DanmuMoney.class);
                        list.clear();
                        list.addAll(danmuMoneys);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else{
                    AppLogger.logError("ZhiboChatView", "requestDanmuMoney failed!");
                }
            }
        });
    }



    /**
     * First step of the async sender lookup: it reads the nickname and photo number from the user
     * info and then chains a level request. Only the level callback writes into msg and posts it.
     */
    class UserInfoCallback implements UserSet.IUserlisnter {
        final ChatView chatView;
        final WeakReference<Context> reference;
        final InfoMsg msg;

        UserInfoCallback(ChatView chatView, WeakReference<Context> reference, InfoMsg msg) {
            this.chatView = chatView;
            this.reference = reference;
            this.msg = msg;
        }

        @Override
        public void onSuc(UserInfo userInfo) {
            try {
                String nick = userInfo.getBase().getNick_nm();
                // The photo seed is parsed as a short; if this or anything else here throws, the
                // catch ends the chain and the message is never posted.
                int photo = Short.valueOf(userInfo.getBase().getFileseed());
                // The level request needs a live context, so if the activity is gone the chain
                // stops here.
                if (reference.get() != null) {
                    UserSet.instatnce().loadUserLevel(reference.get(), msg.getAi64From(), new UserLevelCallback(this, nick, (short) (photo)), false);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onStateError(String str) {
        }

        class UserLevelCallback implements UserSet.IUserLevellisnter {
            final UserInfoCallback userInfoCallback;
            final short photo;
            final String nick;

            UserLevelCallback(UserInfoCallback userInfoCallback, String nick, short photo) {
                this.userInfoCallback = userInfoCallback;
                this.nick = nick;
                this.photo = photo;
            }

            @Override
            public void onSuc(UserLevelInfo userLevelInfo) {
                int levelStar = userLevelInfo.consumelevle;
                int levelIcon = LevelIcons.getUserChatLevelIcon(userLevelInfo.consumebase);
                int nameColor = LevelIcons.getLevelTextColor(userLevelInfo.consumebase);
                userInfoCallback.msg.setStrNickName(nick);
                userInfoCallback.msg.setPhotoId(photo);
                userInfoCallback.msg.setnLevelRes(levelIcon);
                // levelIconType 2 marks entries filled by this async path, unlike the 0 and 1 set
                // in fillUserInfo.
                userInfoCallback.msg.setLevelIconType(2);
                userInfoCallback.msg.setLevel(levelStar);
                userInfoCallback.msg.setVip(UserSet.instatnce().getUserInfoById(userInfoCallback.msg.getAi64From()).isVip()) ;
                userInfoCallback.msg.setnColor(userInfoCallback.chatView.getContext().getResources().getColor(nameColor));
                UserInfoCallback outer = userInfoCallback;
                // Applies the same 16/18/19 filter as the 1001 branch before posting step 1000.
                if (!(outer.msg.getByChatType() == 16 || outer.msg.getByChatType() == 18 || outer.msg.getByChatType() == 19)) {
                    Message message = outer.chatView.handler.obtainMessage(1000);
                    message.what = 1000;
                    message.obj = outer.msg;
                    outer.chatView.handler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Also resets scroll state, so a cleared chat follows new entries again.
     */
    public void clearMessages() {
        if (messages != null) {
            messages.clear();
            resetScrollState();
            ((ChatMsgAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    public void removeMessagesFrom(long userId) {
        ChatMsgAdapter adapter = (ChatMsgAdapter) listView.getAdapter();
        // Removal goes through the iterator so the LinkedList can be changed while it is being
        // traversed.
        Iterator<InfoMsg> iterator = messages.iterator();
        while (iterator.hasNext()) {
            InfoMsg msg = iterator.next();
            if (msg.getAi64From() == userId) {
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Known senders go straight to step 1000; other entries wait for the user and level lookups in
     * loadUserThenSend.
     */
    public void appendMessage(InfoMsg msg) {
        AppLogger.logError("AppendChatMsg", msg.getApszContent());
        boolean enriched = fillUserInfo(msg);
        if (enriched) {
            Message message = handler.obtainMessage(1000);
            message.what = 1000;
            message.obj = msg;
            handler.sendMessage(message);
        } else {
            loadUserThenSend(msg);
        }
    }

    public boolean isPositionInRange(int first, int last) {
        return ViewUtils.isInView(listView, first, last);
    }
}

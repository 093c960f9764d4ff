/*
 * Loads one page of chat history for a session, either from the local message store or from the
 * server, and reports each outcome through an OnHistoryMsgCallBack. Each load stores the direction
 * and anchor in fields that the two shared result callbacks read later, so setOnHistoryMsgCallBack
 * must be called before any load. The query anchor comes first from the messages the caller
 * already holds, then from the supplied anchor, then from an empty message. A flag lets only one
 * local query run at a time; remote loads ignore the flag but still clear it when they finish.
 */
package com.netease.nim.uikit.refactor.inm.manager;

import androidx.annotation.NonNull;

import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.List;

public class NimHistoryMsgLoad {
    /**
     * Page size passed as the limit to both SDK queries; it defaults to 15 and is changed through
     * setLoadMsgCount.
     */
    private int loadMsgCount = 15;
    private String mAccount;
    private boolean remote;
    /**
     * Direction of the most recent request, which both callbacks read to choose a failure method;
     * it stays null until the first load.
     */
    private QueryDirectionEnum direction = null;
    private boolean firstLoad = true;
    /**
     * 消息添加锚点对象
     */
    private IMMessage anchor;
    /**
     * Set when a local query starts and cleared when either callback runs; while it is true,
     * loadFromLocal returns without querying.
     */
    private boolean mIsInitFetchingLocal;
    private OnHistoryMsgCallBack mOnHistoryMsgCallBack;

    private NimHistoryMsgLoad(String account) {
        mAccount = account;
    }

    /**
     * Picks the message the query counts from. With no loaded items it uses the stored anchor, or
     * an empty message for mAccount with time 0. Otherwise it takes the last item for QUERY_NEW
     * and the first item for any other direction: with 5 items, QUERY_NEW gives index 4 and
     * QUERY_OLD gives index 0. Loaded items always win over the supplied anchor.
     */
    private IMMessage anchor(SessionTypeEnum sessionTypeEnum) {
        List<IMMessage> loadedItems = mOnHistoryMsgCallBack.createAnchorByItems();
        if (loadedItems.size() == 0) {
            return anchor == null ? MessageBuilder.createEmptyMessage(mAccount, sessionTypeEnum, 0) : anchor;
        } else {
            return loadedItems.get(direction == QueryDirectionEnum.QUERY_NEW ? loadedItems.size() - 1 : 0);
        }
    }

    public static NimHistoryMsgLoad newInstance(String mAccount) {
        return new NimHistoryMsgLoad(mAccount);
    }

    /**
     * A non-200 code or an exception reports failure according to direction, and nothing is
     * reported if the direction is neither value. A null list goes to loadFetchMoreFailed;
     * otherwise the list goes to the loaded or empty callback.
     */
    private RequestCallback<List<IMMessage>> localCallback = new RequestCallbackWrapper<List<IMMessage>>() {
        @Override
        public void onResult(int code, List<IMMessage> messages, Throwable exception) {
            // Cleared before any early return, so a failed query does not block later local loads.
            mIsInitFetchingLocal = false;
            if (code != 200 || exception != null) {
                if (direction == QueryDirectionEnum.QUERY_OLD) {
                    mOnHistoryMsgCallBack.fetchMoreFailed();
                } else if (direction == QueryDirectionEnum.QUERY_NEW) {
                    mOnHistoryMsgCallBack.loadMoreFail();
                }
                return;
            }
            if (messages == null) {
                mOnHistoryMsgCallBack.loadFetchMoreFailed();
                return;
            }

            if (messages.size() > 0) {
                mOnHistoryMsgCallBack.onLocalHistoryMessageLoaded(messages);
            } else {
                mOnHistoryMsgCallBack.onLocalHistoryMessageEmpty();
            }
        }
    };

    /**
     * Same as the local callback, except that an empty result triggers no callback at all.
     */
    private RequestCallback<List<IMMessage>> remoteCallback = new RequestCallbackWrapper<List<IMMessage>>() {
        @Override
        public void onResult(int code, List<IMMessage> messages, Throwable exception) {
            mIsInitFetchingLocal = false;

            if (code != 200 || exception != null) {
                if (direction == QueryDirectionEnum.QUERY_OLD) {
                    mOnHistoryMsgCallBack.fetchMoreFailed();
                } else if (direction == QueryDirectionEnum.QUERY_NEW) {
                    mOnHistoryMsgCallBack.loadMoreFail();
                }
                return;
            }

            if (messages == null) {
                mOnHistoryMsgCallBack.loadFetchMoreFailed();
                return;
            }

            if (messages.size() > 0) {
                mOnHistoryMsgCallBack.onRemoteHistoryMessageLoaded(messages);
            }
        }
    };

    /**
     * 从本地获取历史消息
     */
    public void loadFromLocal(QueryDirectionEnum direction, SessionTypeEnum sessionTypeEnum, IMMessage anchor) {
        // A call made while a local query is outstanding is dropped together with its arguments.
        if (mIsInitFetchingLocal) {
            return;
        }
        mIsInitFetchingLocal = true;
        // Both values are stored before the query because anchor() and the result callback read
        // them.
        this.direction = direction;
        this.anchor = anchor;
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor(sessionTypeEnum), direction, loadMsgCount, true).setCallback(localCallback);
    }

    /**
     * 从远端服务器获取历史消息
     */
    public void loadFromRemote(SessionTypeEnum sessionTypeEnum, IMMessage anchor) {
        // Remote loads always fetch older messages, so when items are already loaded the first one
        // is the anchor.
        this.direction = QueryDirectionEnum.QUERY_OLD;
        this.anchor = anchor;
        // The current time is passed to the SDK together with the anchor, the page size and the
        // direction.
        NIMClient.getService(MsgService.class).pullMessageHistoryEx(anchor(sessionTypeEnum), TimeUtil.currentTimeMillis(), loadMsgCount, direction, true).setCallback(remoteCallback);
    }

    public void setLoadMsgCount(int loadMsgCount) {
        this.loadMsgCount = loadMsgCount;
    }

    public void setOnHistoryMsgCallBack(OnHistoryMsgCallBack mOnHistoryMsgCallBack) {
        this.mOnHistoryMsgCallBack = mOnHistoryMsgCallBack;
    }

    /**
     * createAnchorByItems is called synchronously on every load and must not return null; an empty
     * list makes anchor() fall back.
     */
    public interface OnHistoryMsgCallBack {
        void loadFetchMoreFailed();

        void onRemoteHistoryMessageLoaded(List<IMMessage> messages);

        void onLocalHistoryMessageEmpty();

        void loadMoreFail();

        @NonNull
        List<IMMessage> createAnchorByItems();

        void fetchMoreFailed();

        void onLocalHistoryMessageLoaded(List<IMMessage> messages);
    }
}

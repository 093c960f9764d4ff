/*
 * Dialog listing the users in a live room in pages of ten, read from a RoomUserManager, with
 * pull-to-refresh and load-more from a SmartRefreshLayout. show() and onRefresh reset the read
 * offset, onLoadMore keeps it, and all three go through loadPage, which replaces or appends the
 * adapter data. A Handler with a weakly held callback runs loadPage again after a delay when the
 * source still has to fetch users or the first page comes back short. Those retries stop once the
 * list reaches the server count. Tapping a user posts that user's id on the EventBus.
 */
package com.telnovia.live.room.userlist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.zhiboadapter.RoomUserManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.base.BaseShowDialog;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import com.brirovio.sina.libcommon.event.TimestampHolder;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserListDialog extends BaseShowDialog implements OnRefreshLoadMoreListener, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private SmartRefreshLayout refreshLayout;
    private UserLiveAdapter adapter;
    private final Handler handler;
    private RoomUserManager dataSource;
    /**
     * Position of the next user to read; it moves forward by ten only after a full page.
     */
    private int loadOffset;
    private static final int MSG_RELOAD = 1;
    private static final int OFFSET_START = 0;

    public UserListDialog(@NonNull Context context, RoomUserManager dataSource) {
        super(context);
        this.dataSource = dataSource;
        // The Handler uses the looper of the thread that builds the dialog, and its messages reach
        // the dialog only through the weak callback.
        handler = new Handler(new WeakHandlerCallback(new WeakReference<UserListDialog>(this)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_user_list;
    }

    @Override
    protected void initView() {

        refreshLayout = findViewById(R.id.sm_refresh);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        RecyclerView rv = findViewById(R.id.rv_user);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new UserLiveAdapter();
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);
    }

    // load more
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

        // Continues from the current offset without resetting it.
        loadPage(false);
    }

    // refresh from the start
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

        loadOffset = OFFSET_START;
        loadPage(false);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        UserLiveInRoom userLiveInRoom = this.adapter.getItem(position);
        if (userLiveInRoom != null) {
            EventBus.getDefault().post(new TimestampHolder(userLiveInRoom.getUserId()));
        }
    }

    @Override
    public void show() {

        super.show();
        loadOffset = OFFSET_START;

        // Only show() passes true, so only opening the dialog first asks the source whether it
        // must fetch more.
        loadPage(true);
    }

    private void onHandlerMessage(Message msg) {

        switch (msg.what) {
            case MSG_RELOAD:
                loadPage(false);
                break;
        }
    }

    private void loadPage(boolean shrinkData) {

        // When the source is still fetching, the read waits 500 ms; the handler then calls
        // loadPage(false), which skips this check and reads whatever is there.
        if (shrinkData && dataSource.loadMoreIfNeeded()) {
            //我们需要请求更多的数据
            handler.sendEmptyMessageDelayed(MSG_RELOAD, 500);
            return;
        }

        boolean isRefresh = loadOffset == OFFSET_START;
        List<UserLiveInRoom> tmp = dataSource.getUsersInRange(loadOffset, 10);

        // A short page leaves the offset where it is, so the next load-more reads the same range
        // again and appendUsers drops the users already shown; for example, offset 10 returning 4
        // users appends them, and the next read from 10 adds only users beyond those 4.
        if (tmp.size() >= 10) {
            if (isRefresh) {
                adapter.replaceData(tmp);
            } else {
                appendUsers(tmp);
            }
            // The offset moves past the whole page read, even where appendUsers dropped users
            // already shown from tmp, so such a page is not read again.
            loadOffset += 10;
        } else {
            if (isRefresh) {
                adapter.replaceData(tmp);

                // A short first page is read again in 1000 ms with the offset still at 0, so
                // replaceData runs again; this repeats until a full page arrives or the
                // no-more-data check removes the message.
                handler.sendEmptyMessageDelayed(MSG_RELOAD, 1000);
            } else {
                appendUsers(tmp);
            }

            adapter.notifyDataSetChanged();
        }

        if (!isRefresh) {
            refreshLayout.finishLoadMore();
        }

        //所以的数据都显示了
        // The list already holds tmp; the server count also counts the anchor, who is never listed.
        if (dataSource.getServerCount() <= adapter.getItemCount() + 1) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            // Removing the pending reload ends the retry loop started by a short first page.
            handler.removeMessages(MSG_RELOAD);
        }
        if (isRefresh) {
            refreshLayout.finishRefresh();
        }
    }

    private void appendUsers(List<UserLiveInRoom> tmp) {
        // Removes from tmp, in place, every user whose id is already in the list, so a range that
        // is read again adds only new users.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            UserLiveInRoom oldUser = adapter.getItem(i);
            Iterator<UserLiveInRoom> iterator = tmp.iterator();
            while (iterator.hasNext()) {
                UserLiveInRoom newUser = iterator.next();
                if (oldUser.getUserId() == newUser.getUserId()) {
                    iterator.remove();
                }
            }
        }

        adapter.addData(tmp);
    }

    /**
     * The callback holds the dialog only through a WeakReference, so queued messages do not keep
     * the dialog reachable.
     */
    private static class WeakHandlerCallback implements Handler.Callback {

        WeakReference<UserListDialog> dialogRef;
        public WeakHandlerCallback(WeakReference<UserListDialog> dialog) {
            dialogRef = dialog;
        }

        @Override
        public boolean handleMessage(Message msg) {
            try {
                dialogRef.get().onHandlerMessage(msg);
            } catch (Exception e) {
                // the dialog may already have been collected
            }
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    }
}

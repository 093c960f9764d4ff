/*
 * Shows the users now on the mic, leaving out the anchor, and keeps that list in step with sticky
 * EventBus events delivered on the main thread. The first rows come from MicUserList joined with
 * the room's user map. After that, each handler removes its sticky event and then adds, replaces
 * or removes rows in micList, which backs the adapter; some handlers also update MicUserList. Row
 * and header taps do not change the list; they post MicSeat or MicControlCommand events for other
 * code to act on.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.zhiboactivity.connectmic.audiolib.MicOrder;
import cn.valratia.zhiboactivity.connectmic.audiolib.UserOffMicEvent;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicSession;
import cn.valratia.zhiboactivity.connectmic.audiolib.UserOnMicEvent;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicRoomInfo;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicControlCommand;
import cn.valratia.zhiboactivity.connectmic.audiolib.UserOfflineEvent;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicUserList;
import cn.valratia.zhiboactivity.connectmic.videolib.MicSeat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorMicNotify;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.DialogUtils;
import com.brirovio.sina.libcommon.utils.layout.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class FragmentMicList extends Fragment implements BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {
    private RecyclerView recyclerView;
    private MicListAdapter adapter;
    private TextView muteAllText;
    /**
     * Local state of the close-all toggle. It starts open and no event ever sets it.
     */
    boolean isCloseAll = false;

    public static FragmentMicList newInstance() {
        return new FragmentMicList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mic_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_mic_list);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // No item animator, so removals and full refreshes redraw without animation.
        recyclerView.setItemAnimator(null);

        micList = new ArrayList<>();
        List<MicUserList.MicUserEntry> onMicUidList = MicUserList.getInstance().getUsers();
        for (MicUserList.MicUserEntry entry : onMicUidList) {
            long uid = entry.getUid();
            //主播排除在外
            if (uid == LogicCenter.getInstance().getAnchorId()) {
                continue;
            }
            // Users missing from the room's user map get no row, even if MicUserList holds them.
            UserLiveInRoom userLiveInRoom = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(uid);
            if (userLiveInRoom != null) {
                // The third argument is true when the row's uid is the local user.
                micList.add(new MicListAdapter.MicUser(uid, entry.getIndex(), uid == AppKernelManager.localUser.getAiUserId(), userLiveInRoom.getUserNickName(), userLiveInRoom.getPhotoNum(), userLiveInRoom.isMale(), userLiveInRoom.getAge()));
            }
        }

        adapter = new MicListAdapter(R.layout.item_mic_info_ex, micList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        muteAllText = (TextView) view.findViewById(R.id.tv_close_all_mic);
        view.findViewById(R.id.tv_mute_all_mic).setOnClickListener(this);
        view.findViewById(R.id.tv_close_all_mic).setOnClickListener(this);
        // Registration comes last because sticky events are delivered during register, and the
        // handlers need micList and the adapter to be set already.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //闭麦
    private void removeMicByIndex(int rank) {
        if (micList != null) {
            // Walks backwards so that removing a row does not shift the indices still to be
            // checked.
            for (int i = micList.size() - 1; i >= 0; i--) {
                if (micList.get(i).getSlot() == rank) {
                    adapter.remove(i);
                }
            }
        }
    }

    //下架
    private void removeMicByUid(long uid) {
        if (micList != null) {
            for (int i = micList.size() - 1; i >= 0; i--) {
                if (micList.get(i).getUid() == uid) {
                    adapter.remove(i);
                }
            }
        }
    }

    /**
     * Removes every entry with that rank, both in the rows and in MicUserList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventCloseMicNotify(MicOrder order) {
        if (order == null) {
            return;
        }
        // Removing the sticky event stops it from being delivered again when another instance
        // registers.
        EventBus.getDefault().removeStickyEvent(order);
        removeMicByIndex(order.getRank());
        MicUserList.getInstance().removeByIndex(order.getRank());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventUserOffMicNotify(UserOffMicEvent event) {
        if (event == null) return;
        EventBus.getDefault().removeStickyEvent(event);
        // Code 4 empties both the rows and MicUserList; any other code removes only that uid from
        // both.
        if (event.getCode() == 4) {
            clearMicList();
            MicUserList.getInstance().clear();
        } else {
            removeMicByUid(event.getUid());
            MicUserList.getInstance().removeUser(event.getUid());
        }
    }

    /**
     * This handler does not change the list. It posts an off-mic command for each matching row and
     * removes the sticky event once consumed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventUserOffline(UserOfflineEvent event) {
        if (micList != null && event != null) {
            EventBus.getDefault().removeStickyEvent(event);
            for (MicListAdapter.MicUser user : micList) {
                if (user.getUid() == event.getUid()) {
                    // One command is posted per matching row, so a uid with two rows produces two
                    // commands.
                    EventBus.getDefault().post((new MicControlCommand().putOffMic(event.getUid(), user.getSlot())));
                }
            }
        }
    }

    /**
     * Drops every row with the given uid so the caller can re-add that user without duplicates.
     */
    private void removeMicEntry(MicListAdapter.MicUser entity) {
        if (micList != null) {
            ListIterator it = micList.listIterator();
            while (it.hasNext()) {
                MicListAdapter.MicUser u = (MicListAdapter.MicUser) it.next();
                long x = u.getUid();
                if (x == entity.getUid()) {
                    it.remove();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventUserOnMicNotify(UserOnMicEvent event) {
        // The sticky event is removed even before the null check, and the anchor is never added as
        // a row.
        EventBus.getDefault().removeStickyEvent(event);
        if (event == null) return;
        if (event.getUid() == LogicCenter.getInstance().getAnchorId()) return;
        // Rows built here always pass false as the third argument.
        MicListAdapter.MicUser user = new MicListAdapter.MicUser(event.getUid(), event.getSlot(), false, event.getNickname(), event.getPhotoNum(), event.isMale(), event.getAge());
        //先删除以前的
        removeMicEntry(user);
        // The replacement goes to the end of the list, so a user who changes slot moves to the
        // bottom.
        micList.add(user);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventUserStopConMic(MicSession event) {
        if (event == null) return;
        EventBus.getDefault().removeStickyEvent(event);
        // Only the rows change; MicUserList keeps this user.
        removeMicByUid(event.getUid());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventAudioConMicInfo(MicRoomInfo info) {
        if (info == null) return;
        EventBus.getDefault().removeStickyEvent(info);
        // Inactive info, or info without mic entries, changes nothing; entries without user info
        // are skipped.
        if (info.isActive() && info.getMicInfos() != null) {
            for (CrsAnchorMicNotify.MicInfoBean bean : info.getMicInfos()) {
                MicListAdapter.MicUser user = null;
                if (bean.getUserInfo() != null) {
                    // Here the third argument compares the entry's operator uid with the local
                    // user, not the user's own uid.
                    user = new MicListAdapter.MicUser(bean.getUserInfo().getUid(), bean.getIndex(), bean.getOpMicUser() == AppKernelManager.localUser.getAiUserId(), bean.getUserInfo().getNickName(), bean.getUserInfo().getPhoto(), bean.getUserInfo().getSex() == 1, bean.getUserInfo().getAge());
                    //先删除以前的
                    removeMicEntry(user);
                    micList.add(user);
                    // Each added entry schedules its own refresh 200 ms later, so n entries give n
                    // delayed full refreshes. This handler does not update MicUserList.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    }, 200);

                }
            }
        }
    }

    List<MicListAdapter.MicUser> micList;

    /**
     * Touches only the rows; the code-4 path clears MicUserList itself.
     */
    public void clearMicList() {
        if (micList != null && adapter != null) {
            micList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // uid and slot are read before the confirm dialog opens, so later list changes cannot
        // alter the command that is posted.
        final long uid = micList.get(position).getUid();
        final int slot = micList.get(position).getSlot();
        int id = view.getId();
        if (id == R.id.tv_close) {
            // Posts a MicSeat for this slot; the row itself stays until an event removes it.
            EventBus.getDefault().post(MicSeat.of(slot, true));
            return;
        } else if (id == R.id.tv_put_off_mic) {
            DialogUtils.showConfirmDialog(getContext(), getContext().getResources().getString(R.string.tishi), getContext().getResources().getString(R.string.audio_off_mic_tip), getContext().getResources().getString(R.string.confirm), getContext().getResources().getString(R.string.cancel), new DialogUtils.ConfirmListener() {
                @Override
                public void OnClick(boolean cancel) {
                    if (!cancel) {
                        EventBus.getDefault().post((new MicControlCommand().putOffMic(uid, slot)));
                    }
                }
            }, true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_close_all_mic) {
            // The flag flips before the post, and the label then names the opposite of the action
            // just sent.
            isCloseAll = !isCloseAll;
            muteAllText.setText(isCloseAll ? R.string.open_all_mic : R.string.close_all_mic);
            EventBus.getDefault().post(new MicControlCommand().closeAllMic(isCloseAll));
        } else if (id == R.id.tv_mute_all_mic) {
            EventBus.getDefault().post(new MicControlCommand().muteAllMic());
        }
    }
}

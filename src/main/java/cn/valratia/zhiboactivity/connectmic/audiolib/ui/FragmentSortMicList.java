/*
 * Shows the queue of mic candidates in a RecyclerView whose SortListAdapter shares the sortList
 * instance. The list and adapter are built in onViewCreated before registering on EventBus, so
 * replayed sticky events find them ready. Bus events add users (an active MicRoomInfo,
 * MicSpeaker), remove them by uid (UserOnMicEvent, MicUserRemoved), or clear the list (MicSeat at
 * index 1, SeatIndex). Every change ends in updateCount, which refreshes the "n/10" label and
 * posts a MemberCountEvent for the dialog title. Tapping a row's button posts a MicControlCommand
 * for that user, and the clear button only posts a clear-all command.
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

import cn.valratia.zhiboactivity.connectmic.audiolib.MicRoomInfo;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicSeat;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicSpeaker;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicUserRemoved;
import cn.valratia.zhiboactivity.connectmic.audiolib.SeatIndex;
import cn.valratia.zhiboactivity.connectmic.audiolib.UserOnMicEvent;
import cn.valratia.zhiboactivity.connectmic.audiolib.MemberCountEvent;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicControlCommand;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorMicNotify;
import com.brirovio.sina.libcommon.utils.layout.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//连麦候选列表
public class FragmentSortMicList extends Fragment implements BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {
    /**
     * The same list object is handed to the adapter, so changes made here or through the adapter
     * are seen by both; positions from the adapter index it directly.
     */
    private List<SortListAdapter.SortUser> sortList;
    private RecyclerView recyclerView;
    private SortListAdapter adapter;
    private int micMode;
    private TextView linePercentView;
    private int pendingCount;

    /**
     * Removes every entry with the same uid, using the iterator so removal during the loop is
     * allowed. It does not notify the adapter, so callers follow it with addData and a notify.
     * Together these dedupe the list and move a re-added user to the end.
     */
    private void removeUser(SortListAdapter.SortUser sortUser) {
        if (sortList != null) {
            ListIterator<SortListAdapter.SortUser> listIterator = sortList.listIterator();
            while (listIterator.hasNext()) {
                SortListAdapter.SortUser sort = listIterator.next();
                if (sort.getUid() == sortUser.getUid()) {
                    listIterator.remove();
                }
            }
        }
    }

    /**
     * The local list is untouched here; it only empties when a MicSeat at index 1 or a SeatIndex
     * event arrives.
     */
    private void clearSortList() {
        EventBus.getDefault().post(new MicControlCommand().clearAll());
    }

    public static FragmentSortMicList newInstance() {
        return new FragmentSortMicList();
    }

    /**
     * For example, three entries show "3/10". It relies on onViewCreated having set
     * linePercentView and sortList.
     */
    private synchronized void updateCount() {
        linePercentView.setText(sortList.size() + "/10");
        EventBus.getDefault().post(new MemberCountEvent(sortList.size()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_clear_sort_list) {
            clearSortList();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sort_mic_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventAnchorOperatorRS(MicSeat eonMicUser) {
        if (eonMicUser == null) {
            return;
        }
        // Removed from the sticky cache so it is not replayed to later registrations.
        EventBus.getDefault().removeStickyEvent(eonMicUser);

        // Only index 1 clears the queue; other indexes are ignored.
        if (eonMicUser.getMicIndex() == 1) {
            sortList.clear();
            adapter.notifyDataSetChanged();
            updateCount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventAudioConMicInfo(MicRoomInfo audioConMicRoomInfo) {
        if (audioConMicRoomInfo == null) {
            return;
        }

        // Infos from an inactive room are ignored entirely.
        if (audioConMicRoomInfo.isActive()) {
            //候选列表信息
            if (audioConMicRoomInfo.getSortInfos() != null) {
                for (CrsAnchorMicNotify.SortInfo sortInfo : audioConMicRoomInfo.getSortInfos()) {
                    SortListAdapter.SortUser entity = new SortListAdapter.SortUser(sortInfo.getUid(), sortInfo.getNickName(),
                            sortInfo.getPhoto(), sortInfo.getAge(), sortInfo.isMale());
                    // Example: a list [A, B] with infos [B, C] first removes B and re-adds it,
                    // giving [A, B], then adds C, giving [A, B, C]. Entries absent from the infos,
                    // like A, stay.
                    removeUser(entity);
                    adapter.setMicMode(audioConMicRoomInfo.getOnMicMode());
                    adapter.addData(entity);
                    adapter.notifyDataSetChanged();
                    updateCount();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAudioConNotify(SeatIndex eonMicRoomInfo) {
        if (eonMicRoomInfo == null) {
            return;
        }

        if (sortList != null && adapter != null) {
            //候选列表信息
            micMode = eonMicRoomInfo.getIndex();
            adapter.setMicMode(micMode);

            sortList.clear();
            adapter.notifyDataSetChanged();
            updateCount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventAudioMuteRS(MicSpeaker eonMicUser) {
        if (eonMicUser == null) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(eonMicUser);

        if (sortList != null) {
            SortListAdapter.SortUser entity = new SortListAdapter.SortUser(eonMicUser.getUid(), eonMicUser.getName(),
                    eonMicUser.getPhoto(), eonMicUser.getAge(), eonMicUser.isMale());
            removeUser(entity);
            // addData appends, so a user who is already queued moves to the end of the list.
            adapter.addData(entity);
            adapter.notifyDataSetChanged();
            updateCount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventUserOnMicNotify(UserOnMicEvent notify) {
        if (notify == null) {
            return;
        }
        removeUserById(notify.getUserId());
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        MicControlCommand operatorUserEvent = new MicControlCommand();
        // The position indexes sortList directly, which works because the adapter holds the same
        // list.
        operatorUserEvent.setUid(sortList.get(position).getUid());
        // Male users get action 1 and all others action 2.
        if (sortList.get(position).isMale()) {
            operatorUserEvent.setAction(1);
        } else {
            operatorUserEvent.setAction(2);
        }
        EventBus.getDefault().post(operatorUserEvent);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_sort_list);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        sortList = new ArrayList<>();
        adapter = new SortListAdapter(R.layout.item_sort_info, sortList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        view.findViewById(R.id.tv_clear_sort_list).setOnClickListener(this);
        linePercentView = view.findViewById(R.id.tv_line_percent);
        EventBus.getDefault().register(this);
    }

    private void removeUserById(long uid) {
        if (sortList != null) {
            // The loop walks backwards so that adapter.remove(i) shifting later items cannot skip
            // a match; the count is refreshed after each removal.
            for (int i = sortList.size() - 1; i >= 0; i--) {
                if (sortList.get(i).getUid() == uid) {
                    adapter.remove(i);
                    updateCount();
                }
            }
        }
    }

    /**
     * 用户禁麦更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventAudioMuteRS(MicUserRemoved status) {
        if (status == null) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(status);
        if (sortList != null) {
            for (int i = sortList.size() - 1; i >= 0; i--) {
                if (status.getUid() == sortList.get(i).getUid()) {
                    adapter.remove(i);
                    updateCount();
                }
            }
        }
    }
}

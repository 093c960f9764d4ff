/*
 * Shows a bottom sheet of users to invite. One tab is fed by a snapshot of the users in the room,
 * and the other by a two-step network fetch of recently active users; the chosen ids are sent as
 * an invitation event. Both tabs share one selection list, a male/female filter and one pruning
 * step. That step hides users who were already invited, are on a mic, match the listed manager
 * checks or have getCpRelation true. Callers must call setRoomUserSource before the view is built
 * when the room tab is shown, and may call setSexFilter. Invited ids are kept per tab with a
 * timestamp until they time out, so they stay hidden across shows.
 */
package com.telnovia.live.invite;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.zhiboactivity.connectmic.audiolib.MicUserList;
import cn.valratia.zhiboadapter.RoomUserManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import com.brirovio.sina.libcommon.decoration.LinearItemDecoration;
import com.brirovio.sina.libcommon.logic.LiveStartRequest;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BadgeResolver;
import com.brirovio.sina.libcommon.utils.JsonUtils;
import com.brirovio.sina.libcommon.utils.Md5Util;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.utils.JsonCallback;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.telnovia.live.entity.BatchUserInfo;
import com.telnovia.live.entity.Invitees;
import com.telnovia.live.entity.Inviter;
import com.telnovia.live.eventbus.SDKConEvent;
import com.telnovia.live.invite.adapter.LiveInvitationActiveAdapter;
import com.telnovia.live.invite.adapter.LiveInvitationInRoomAdapter;
import com.telnovia.live.service.SDKConService;

import common.lib.net.params.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Acts as the listener for the cancel/confirm buttons, the tab radio group, the sex check boxes
 * and the dialog's show event, so every handler reads and writes the same fields below.
 */
public class InvitationDialog extends DialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, DialogInterface.OnShowListener, CompoundButton.OnCheckedChangeListener
{
    private ImageView selectAllView;
    private SmartRefreshLayout roomRefreshLayout;
    private SmartRefreshLayout activeRefreshLayout;
    private RadioButton roomRadio;
    private RadioButton activeRadio;
    private CheckBox maleCheckBox;
    private CheckBox femaleCheckBox;
    /**
     * True when the live room type is 1; then the room tab is hidden and only the active list is
     * offered.
     */
    private boolean isAnchorInvite;
    private LiveInvitationInRoomAdapter roomAdapter;
    private LiveInvitationActiveAdapter activeAdapter;
    /**
     * Pruned in-room list; the room adapter shows this list or a sex-filtered subset of it, as
     * built by applyUserFilter.
     */
    private List<UserLiveInRoom> roomUsers = new ArrayList<>();
    /**
     * Active users are appended page by page by loadCandidatePage and cleared only by a
     * pull-to-refresh just before reloading.
     */
    private List<BatchUserInfo> activeUsers = new ArrayList<>();
    /**
     * Ids ticked in whichever tab is visible; it is handed to both adapters and cleared on tab
     * change, on any sex-box change and after sending.
     */
    private List<Long> selectedIds = new ArrayList<>();
    /**
     * Ids returned by the active-users endpoint, minus the local user and the active-tab invitees;
     * they are requested in pages of 50.
     */
    private List<Long> candidateIds = new ArrayList<>();
    /**
     * Page counter over candidateIds, reset to 0 at the start of each active-user load.
     */
    private int pageIndex = 0;
    /**
     * Exclusive end index of the page last requested; the page callback compares it with
     * candidateIds.size() to know when to stop.
     */
    private int pageEnd;
    private RoomUserManager roomUserSource;
    /**
     * Maps each id to the time it was invited from the room tab. ConcurrentHashMap lets
     * removeInvitedUsers delete entries while iterating over them.
     */
    private Map<Long, Invitees> roomInvitees = new ConcurrentHashMap<>();
    private Map<Long, Invitees> activeInvitees = new ConcurrentHashMap<>();
    /**
     * Required sex for invitees; -1 means no restriction.
     */
    private int sexFilter = -1;
    /**
     * Set when the first active-user load starts, so showing the active tab triggers an automatic
     * refresh only once.
     */
    private boolean activeLoaded = false;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Switching tabs resets the selection, the select-all icon and both sex boxes. Unticking a
        // box that was ticked fires its listener, which reapplies the filter to the newly checked
        // tab.
        if (group.getId() == R.id.rdogp)
        {
            selectedIds.clear();
            selectAllView.setSelected(false);
            maleCheckBox.setChecked(false);
            femaleCheckBox.setChecked(false);
            if (checkedId == R.id.rdobtn_room)
            {
                activeRefreshLayout.setVisibility(View.GONE);
                roomRefreshLayout.setVisibility(View.VISIBLE);
                roomAdapter.notifyDataSetChanged();
            }
            else if (checkedId == R.id.rdobtn_recenterly_active)
            {
                roomRefreshLayout.setVisibility(View.GONE);
                activeRefreshLayout.setVisibility(View.VISIBLE);
                activeAdapter.notifyDataSetChanged();
                // The active list is fetched lazily the first time its tab is shown; later visits
                // reuse what is already loaded.
                if (!activeLoaded)
                {
                    activeRefreshLayout.autoRefresh();
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.tv_cancel)
        {
            dismiss();
        }
        else if (v.getId() == R.id.tv_confirm)
        {
            sendInvitation();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Anchors the dialog to the bottom of the screen with the style's window animation. It
        // registers this fragment as the show listener so invited users are pruned each time the
        // dialog appears.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getAttributes().windowAnimations = R.style.mystyle;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.live_dialog_invitation, container, false);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        // Prunes only the backing lists; the adapters pick up the change the next time
        // applyUserFilter runs.
        removeInvitedUsers();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sizes the window to the full screen width and a fixed 475 dp height; the transparent
        // background lets the inflated layout's own background show.
        int width = ViewUtils2.getScreenWidthFromContext(getContext());
        getDialog().getWindow().setLayout(width, ViewUtils2.dpToPx(getContext(), 475.0F));
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        femaleCheckBox = view.findViewById(R.id.chkb_female);
        maleCheckBox = view.findViewById(R.id.chkb_male);
        maleCheckBox.setOnCheckedChangeListener(this);
        femaleCheckBox.setOnCheckedChangeListener(this);
        RadioGroup rdoGroup = view.findViewById(R.id.rdogp);
        rdoGroup.setOnCheckedChangeListener(this);
        roomRadio = view.findViewById(R.id.rdobtn_room);
        activeRadio = view.findViewById(R.id.rdobtn_recenterly_active);

        RecyclerView roomRecyclerView = view.findViewById(R.id.rv_room);
        roomRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        roomRecyclerView.addItemDecoration(new LinearItemDecoration(ZhiboContext.dip2px(getContext(), 5.0F)));
        roomRecyclerView.setItemAnimator(null);
        // The adapters live in fields and outlive view recreation, so only the first onViewCreated
        // builds them and wires their click handlers.
        if (roomAdapter == null)
        {
            roomAdapter = new LiveInvitationInRoomAdapter();
            roomAdapter.setSelectedIds(selectedIds);
            roomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
            {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                {
                    if (adapter.getData() != null)
                    {
                        UserLiveInRoom userLiveInRoom = (UserLiveInRoom) adapter.getData().get(position);
                        // A tap toggles the user's id in the shared selection and clears the
                        // select-all icon. Long.valueOf makes remove take the Object overload
                        // instead of removing by index.
                        if (selectedIds.contains(userLiveInRoom.getUserId()))
                        {
                            selectedIds.remove(Long.valueOf(userLiveInRoom.getUserId()));
                        }
                        else
                        {
                            selectedIds.add(userLiveInRoom.getUserId());
                        }
                        selectAllView.setSelected(false);
                        roomAdapter.notifyItemChanged(position);
                    }
                }
            });
        }
        roomRecyclerView.setAdapter(roomAdapter);
        roomRefreshLayout = view.findViewById(R.id.srly_room);
        roomRefreshLayout.setEnableRefresh(true);
        roomRefreshLayout.setEnableLoadMore(true);
        // Both pull-down and pull-up re-read the whole room snapshot; the room tab has no paging.
        roomRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener()
        {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout)
            {
                loadRoomUsers();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout)
            {
                loadRoomUsers();
            }
        });

        RecyclerView loginTimeRecyclerView = view.findViewById(R.id.rv_active);
        loginTimeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        loginTimeRecyclerView.addItemDecoration(new LinearItemDecoration(ZhiboContext.dip2px(getContext(), 5.0F)));
        loginTimeRecyclerView.setItemAnimator(null);
        if (activeAdapter == null)
        {
            activeAdapter = new LiveInvitationActiveAdapter();
            activeAdapter.setSelectedIds(selectedIds);
            activeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
            {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                {
                    if (adapter.getData() != null)
                    {
                        BatchUserInfo userLiveInRoom = (BatchUserInfo) adapter.getData().get(position);
                        if (selectedIds.contains(userLiveInRoom.getUser_id()))
                        {
                            selectedIds.remove(Long.valueOf(userLiveInRoom.getUser_id()));
                        }
                        else
                        {
                            selectedIds.add(userLiveInRoom.getUser_id());
                        }
                        selectAllView.setSelected(false);
                        activeAdapter.notifyItemChanged(position);
                    }
                }
            });
        }
        loginTimeRecyclerView.setAdapter(activeAdapter);
        activeRefreshLayout = view.findViewById(R.id.srly_active);
        activeRefreshLayout.setEnableRefresh(true);
        // Load-more stays off because one refresh makes loadCandidatePage chain through every page
        // by itself.
        activeRefreshLayout.setEnableLoadMore(false);
        activeRefreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout)
            {
                // The list must be cleared first because the page callbacks append to activeUsers.
                activeUsers.clear();
                loadActiveUsers();
            }
        });
        selectAllView = (ImageView) view.findViewById(R.id.iv_select_all);
        selectAllView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A second tap on select-all clears everything. Otherwise the selection is rebuilt
                // from the visible, already filtered adapter data and capped at 10; with 23 listed
                // users, items 0 to 9 are selected.
                if (selectAllView.isSelected())
                {
                    selectedIds.clear();
                    selectAllView.setSelected(false);
                }
                else
                {
                    selectAllView.setSelected(true);
                    selectedIds.clear();
                    if (activeRadio.isChecked())
                    {
                        for (BatchUserInfo userInfo : activeAdapter.getData())
                        {
                            if (selectedIds.size() >= 10)
                                break;
                            selectedIds.add(userInfo.getUser_id());
                        }
                    }
                    else
                    {
                        for (UserLiveInRoom userInfo : roomAdapter.getData())
                        {
                            if (selectedIds.size() >= 10)
                                break;
                            selectedIds.add(userInfo.getUserId());
                        }
                    }
                }

                if (activeRadio.isChecked())
                {
                    if (activeAdapter != null)
                    {
                        activeAdapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    if (roomAdapter != null)
                    {
                        roomAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // This must run after every view field is assigned, because setChecked fires
        // onCheckedChanged, which touches selectAllView, the check boxes and both refresh layouts.
        // In anchor mode, checking the active radio starts its first autoRefresh; otherwise the
        // room list is loaded directly.
        isAnchorInvite = LogicCenter.getInstance().getSessionManager().getLiveInfo().getRoomType() == 1;
        if (isAnchorInvite)
        {
            roomRadio.setVisibility(View.GONE);
            activeRadio.setChecked(true);
        }
        else
        {
            roomRadio.setChecked(true);
            roomRadio.setVisibility(View.VISIBLE);
            loadRoomUsers();
        }
    }

    /**
     * Validates the selection and may narrow it by sex, then posts the invitation event. It
     * records each id as invited, reports the batch, and prunes and redraws the lists before
     * closing.
     */
    private void sendInvitation()
    {
        final LiveStartRequest request = LogicCenter.getInstance().getSessionManager().getLiveInfo();
        if (selectedIds.size() == 0)
        {
            ViewUtils2.showShortToast(getContext(), getString(R.string.live_invitation_select_tip));
            return;
        }
        else if (sexFilter != -1 && request.getLiveType() == LiveStartRequest.TYPE_MIC_ROOM && request.getMicNum() == 3)
        {
            List<Long> validIds = filterSelectedIds();
            if (validIds.isEmpty())
            {
                String sex = "男";
                if (sexFilter == 2)
                {
                    sex = "女";
                }
                ViewUtils2.showShortToast(getContext(), getContext().getString(R.string.invitate_mic_tips, sex));
                return;
            }
            selectedIds.clear();
            selectedIds.addAll(validIds);
        }
        Gson gson = new Gson();
        // Inviter carries the local user's profile, with sex encoded as 1 when isMbSex is true and
        // 2 otherwise. The event code is 1001 for the room tab and 1000 for the active tab.
        Inviter inviter = new Inviter(selectedIds, roomRadio.isChecked(), LogicCenter.getInstance().getSessionManager().getLiveInfo().getRoomType(),
                AppKernelManager.localUser.getAiUserId(), AppKernelManager.localUser.getApszNickName(),
                AppKernelManager.localUser.getAvator(), AppKernelManager.localUser.getBirthdayDay(),
                AppKernelManager.localUser.getHeight(), AppKernelManager.localUser.isMbSex() ? 1 : 2,
                AppKernelManager.localUser.getMacProvince(), sexFilter);
        SDKConEvent event = new SDKConEvent(false, roomRadio.isChecked() ? 1001 : 1000, gson.toJson(inviter));
        SDKConService.postEventMsg(event);

        // Every id in the batch is stored with one shared start time, in the map of the tab it was
        // sent from.
        Iterator<Long> iterator = selectedIds.iterator();
        long startTime = System.currentTimeMillis();
        while (iterator.hasNext())
        {
            Long invitedUserId = iterator.next();
            if (roomRadio.isChecked())
            {
                roomInvitees.put(invitedUserId, new Invitees(invitedUserId, startTime));
            }
            else
            {
                activeInvitees.put(invitedUserId, new Invitees(invitedUserId, startTime));
            }
        }
        // Order matters here. The report reads selectedIds, so it must run before the clear, and
        // the pruning that follows hides the new invitees from both lists.
        reportInvitation();
        selectedIds.clear();
        removeInvitedUsers();
        applyUserFilter();
        ViewUtils2.showShortToast(getContext(), "邀请成功");
        dismissAllowingStateLoss();
    }

    private void removeInvitedCandidates()
    {
        // Only active-tab invitees are checked, because candidateIds feeds only the active list.
        // Removal goes through the iterator to avoid a ConcurrentModificationException.
        Iterator<Long> iterator = candidateIds.iterator();
        while (iterator.hasNext())
        {
            Long user = iterator.next();
            if (activeInvitees.containsKey(user))
            {
                iterator.remove();
            }
        }
    }

    // Drops selected users whose sex does not match the requested sex filter
    private List<Long> filterSelectedIds()
    {
        List<Long> selectedIdsCopy = new ArrayList<>();
        selectedIdsCopy.addAll(selectedIds);
        // Works on a copy, so selectedIds is untouched when the caller aborts on an empty result.
        // After each removal, i steps back so the shifted next id is not skipped, and ids missing
        // from the visible adapter data are kept. The room tab compares getSex() with sexFilter;
        // the active tab compares isMale() with sexFilter == 1. Example: active tab, filter 1,
        // copy [7, 9] where 9 is not male gives [7].
        for (int i = 0; i < selectedIdsCopy.size(); i++)
        {
            if (roomRadio.isChecked())
            {
                for (int j = 0; j < roomAdapter.getData().size(); j++)
                {
                    if (selectedIdsCopy.get(i).longValue() == roomAdapter.getData().get(j).getUserId()
                            && roomAdapter.getData().get(j).getSex() != sexFilter)
                    {
                        selectedIdsCopy.remove(i);
                        i--;
                        break;
                    }
                }
            }
            else
            {
                for (int j = 0; j < activeAdapter.getData().size(); j++)
                {
                    if (selectedIdsCopy.get(i).longValue() == activeAdapter.getData().get(j).getUser_id()
                            && activeAdapter.getData().get(j).isMale() != (sexFilter == 1))
                    {
                        selectedIdsCopy.remove(i);
                        i--;
                        break;
                    }
                }
            }
        }
        return selectedIdsCopy;
    }

    /**
     * Synchronized on the dialog because it is reached from onShow, the list loaders and the
     * network callbacks. It first expires timed-out invitees, then prunes both backing lists.
     */
    private synchronized void removeInvitedUsers()
    {
        List<MicUserList.MicUserEntry> micStatusList = MicUserList.getInstance().getUsers();
        // Removing keys from a ConcurrentHashMap while iterating its entry set is allowed and does
        // not throw.
        for (Map.Entry<Long, Invitees> next : roomInvitees.entrySet())
        {
            if (next.getValue().isOvertime())
                roomInvitees.remove(next.getKey());
        }
        for (Map.Entry<Long, Invitees> next : activeInvitees.entrySet())
        {
            if (next.getValue().isOvertime())
                activeInvitees.remove(next.getKey());
        }

        Iterator<UserLiveInRoom> iterator = roomUsers.iterator();
        while (iterator.hasNext())
        {
            UserLiveInRoom invitedUserId = iterator.next();
            // Mic membership is tested with List.contains on an entry built from the user id, so
            // the match depends on how MicUserEntry defines equals.
            MicUserList.MicUserEntry userEntry = new MicUserList.MicUserEntry(invitedUserId.getUserId(), 0L, true, -1);
            if (roomInvitees.get(invitedUserId.getUserId()) != null
                    || invitedUserId.getMiManageLevel() == 240
                    || invitedUserId.getMiManageLevel() == 220
                    || invitedUserId.getCpRelation()
                    || micStatusList.contains(userEntry))
            {
                iterator.remove();
            }
        }

        Iterator<BatchUserInfo> iteratorForActive = activeUsers.iterator();
        while (iteratorForActive.hasNext())
        {
            BatchUserInfo invitedUserId = iteratorForActive.next();
            MicUserList.MicUserEntry userEntry = new MicUserList.MicUserEntry(invitedUserId.getUser_id(), 0L, true, -1);
            if (activeInvitees.get(invitedUserId.getUser_id()) != null
                    || BadgeResolver.isChaoJiManager(invitedUserId.getManagerinfo())
                    || BadgeResolver.isXunManager(invitedUserId.getManagerinfo())
                    || invitedUserId.getCpRelation()|| micStatusList.contains(userEntry))
            {
                iteratorForActive.remove();
            }
        }
    }

    /**
     * Takes no arguments; the room user source and the sex filter are supplied afterwards through
     * the setters.
     */
    public static InvitationDialog newInstance()
    {
        return new InvitationDialog();
    }

    /**
     * 加载最近活跃用户
     */
    private void loadActiveUsers()
    {
        // The flag is set before the request is sent, so later visits to the active tab do not
        // auto-refresh again even if this load fails; pulling down reloads.
        activeLoaded = true;
        RequestParams params = new RequestParams()
                .put("uid", "" + AppKernelManager.localUser.getAiUserId())
                .put("pid", ZhiboContext.PID)
                .put("token", AppKernelManager.localUser.getToken())
                .put("time", "" + System.currentTimeMillis());
        // This first step yields only the id array under "list" when "code" is 0. Any other code
        // or a parse error just ends the refresh animation.
        RequestBuilder2.create()
                .setUrl("https://external.streamhub.example/cgi-bin/active_users_invite.fcgi")
                .addParams(params.toQueryParams())
                .setCallback(new JsonCallback<String>()
                {
                    @Override
                    public void onData(String data)
                    {
                        try
                        {
                            JSONObject json = new JSONObject(data);
                            if (json.has("code") && json.optInt("code") == 0)
                            {
                                String candidates = json.optString("list");
                                candidateIds = JsonUtils.fromJsonList(candidates, Long.TYPE);
                                // The local user is dropped from the candidates, and ids already
                                // invited from the active tab are removed before paging restarts
                                // at 0.
                                if (candidateIds.contains(AppKernelManager.localUser.getAiUserId()))
                                {
                                    candidateIds.remove(Long.valueOf(AppKernelManager.localUser.getAiUserId()));
                                }
                                removeInvitedCandidates();
                                pageIndex = 0;
                                loadCandidatePage();
                            } else
                            {
                                activeRefreshLayout.finishRefresh();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            activeRefreshLayout.finishRefresh();
                        }
                    }

                    // Passes the raw body through so onData can read the code itself.
                    @Override
                    public String parse(String response)
                    {
                        return response;
                    }
                })
                .execute();
    }

    private void loadRoomUsers()
    {
        // Replaces roomUsers with a fresh snapshot, prunes and refilters it, then closes whichever
        // animation started the call. When called directly from onViewCreated no animation runs,
        // and neither finish call fires.
        List<UserLiveInRoom> users = roomUserSource.snapshot();
        roomUsers.clear();
        roomUsers.addAll(users);
        removeInvitedUsers();
        applyUserFilter();
        if (roomRefreshLayout.getState() == RefreshState.Refreshing)
        {
            roomRefreshLayout.finishRefresh();
        }
        if (roomRefreshLayout.getState() == RefreshState.Loading)
        {
            roomRefreshLayout.finishLoadMore();
        }
    }

    private void applyUserFilter()
    {
        // Rebuilds the visible tab's adapter from its backing list. With a box ticked, it clears
        // the adapter and appends only matching users; with neither ticked, it replaces the data
        // with the whole list. The two conditions test opposite isMale values, so each user is
        // added at most once. Example: [A male, B female, C male] with male ticked gives [A, C].
        if (roomRadio.isChecked())
        {
            if (maleCheckBox.isChecked() || femaleCheckBox.isChecked())
            {
                roomAdapter.getData().clear();
                roomAdapter.notifyDataSetChanged();
                for (UserLiveInRoom user : roomUsers)
                {
                    if (maleCheckBox.isChecked() && user.isMale())
                    {
                        roomAdapter.addData(user);
                    }
                    if (femaleCheckBox.isChecked() && !user.isMale())
                    {
                        roomAdapter.addData(user);
                    }
                }
            }
            else
            {
                roomAdapter.replaceData(roomUsers);
            }
        }
        else
        {
            if (maleCheckBox.isChecked() || femaleCheckBox.isChecked())
            {
                activeAdapter.getData().clear();
                activeAdapter.notifyDataSetChanged();
                for (BatchUserInfo user : activeUsers)
                {
                    if (maleCheckBox.isChecked() && user.isMale())
                    {
                        activeAdapter.addData(user);
                    }
                    if (femaleCheckBox.isChecked() && !user.isMale())
                    {
                        activeAdapter.addData(user);
                    }
                }
            }
            else
            {
                activeAdapter.replaceData(activeUsers);
            }
        }
    }

    private void reportInvitation()
    {
        // At most the first 10 selected ids are reported. duid is the JSON array with its brackets
        // stripped, so [5,8] becomes 5,8.
        List<Long> invitedUsers = selectedIds.size() > 10 ? selectedIds.subList(0, 10) : selectedIds;
        String duid = JsonUtils.toJson(invitedUsers).replace("[", "").replace("]", "");
        // ts keeps the first 10 digits of the millisecond clock, which for current times is the
        // time in seconds. type is "3" from the room tab and "1" from the active tab. No callback
        // is set, so the response is ignored.
        RequestParams map = new RequestParams()
                .put("uid", "" + AppKernelManager.localUser.getAiUserId())
                .put("suid", "" + AppKernelManager.localUser.getAiUserId())
                .put("duid", duid)
                .put("ts", ("" + System.currentTimeMillis()).substring(0, 10))
                .put("pid", ZhiboContext.PID)
                .put("qid", ZhiboContext.QID)
                .put("sqid", ZhiboContext.SQID)
                .put("type", roomRadio.isChecked() ? "3" : "1")
                .put("token", AppKernelManager.localUser.getToken())
                .put("mac", ZhiboContext.getMac())
                .put("version", ZhiboContext.getVersion(getContext()));
        RequestBuilder2.create()
                .setUrl("https://external.streamhub.example/cgi-bin/statistics.fcgi")
                .setParams(map.toBodyParams())
                .post()
                .execute();
    }

    /**
     * -1 clears the restriction. sendInvitation shows the second sex string for 2, and
     * filterSelectedIds treats 1 as male in the active tab.
     */
    public void setSexFilter(int sexFilter)
    {
        this.sexFilter = sexFilter;
    }

    // Requests user details for the current page of 50 candidate ids
    public void loadCandidatePage()
    {
        if (candidateIds == null)
        {
            return;
        }
        // Example with 120 candidates: page 0 covers 0 to 49, page 1 covers 50 to 99, and page 2
        // covers 100 to 119. On page 2 pageEnd equals the size, so the callback ends the refresh.
        // With no candidates, start 0 equals pageEnd 0 and the refresh ends at once.
        int start = pageIndex * 50;
        pageEnd = (pageIndex + 1) * 50;
        if (pageEnd > candidateIds.size())
        {
            pageEnd = candidateIds.size();
        }
        if (start >= pageEnd)
        {
            activeRefreshLayout.finishRefresh();
            return;
        }
        int i = start;
        // Builds a comma-separated id string. start < pageEnd guarantees at least one id, so
        // stripping the last character always removes a trailing comma.
        String candidatesPage = "";
        while (i < pageEnd)
        {
            candidatesPage += String.valueOf(candidateIds.get(i)) + ",";
            i++;
        }
        candidatesPage = candidatesPage.substring(0, candidatesPage.length() - 1);
        // The sign is the MD5 hex of four slices joined in this order: chars 17 to 26 of MD5(user
        // id), 8 to 16 of MD5(PID), 12 to 17 of MD5(mac) and 8 to 16 of MD5(token).
        String userid = Md5Util.md5HexOfString("" + AppKernelManager.localUser.getAiUserId()).substring(17, 27);
        String mac = Md5Util.md5HexOfString(ZhiboContext.getMac()).substring(12, 18);
        String token = Md5Util.md5HexOfString(AppKernelManager.localUser.getToken()).substring(8, 17);
        String product = Md5Util.md5HexOfString(ZhiboContext.PID).substring(8, 17);
        String sign = Md5Util.md5HexOfString(userid + product + mac + token);
        RequestBuilder2.create()
                .post()
                .setUrl("https://api.streamhub.example/userinfo/all")
                .addParam("user_id", "" + AppKernelManager.localUser.getAiUserId())
                .addParam("userToken", AppKernelManager.localUser.getToken())
                .addParam("from", ZhiboContext.PID)
                .addParam("mac", ZhiboContext.getMac())
                .addParam("ids", candidatesPage)
                .addParam("sign", sign)
                .setCallback(new JsonCallback<String>()
                {
                    @Override
                    public void onData(String data)
                    {
                        try
                        {
                            if (data == null)
                            {
                                activeRefreshLayout.finishRefresh();
                                return;
                            }
                            List<BatchUserInfo> usersList = JsonUtils.fromJsonList(data, BatchUserInfo.class);
                            activeUsers.addAll(usersList);
                            removeInvitedUsers();
                            applyUserFilter();
                            if (pageEnd == candidateIds.size())
                            {
                                activeRefreshLayout.finishRefresh();
                            }
                            else
                            {
                                pageIndex++;
                                loadCandidatePage();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            activeRefreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public String parse(String response)
                    {
                        try
                        {
                            JSONObject json = new JSONObject(response);
                            if (json.has("code") && json.optInt("code") == 1)
                            {
                                return json.optString("data");
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }).execute();
    }

    public void setRoomUserSource(RoomUserManager roomUserSource)
    {
        // Must be set before the view is created in rooms where the room tab is shown, because
        // loadRoomUsers reads its snapshot from here.
        this.roomUserSource = roomUserSource;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Any sex-box change clears the selection, since selected ids may drop out of the filtered
        // list. Ticking one box unticks the other, which re-enters this listener, so
        // applyUserFilter can run twice for one tap; the last run sees the final box states.
        selectedIds.clear();
        selectAllView.setSelected(false);
        if (buttonView.getId() == R.id.chkb_male)
        {
            if (isChecked)
            {
                femaleCheckBox.setChecked(false);
            }
        }
        else if (buttonView.getId() == R.id.chkb_female)
        {
            if (isChecked)
            {
                maleCheckBox.setChecked(false);
            }
        }
        applyUserFilter();
    }
}

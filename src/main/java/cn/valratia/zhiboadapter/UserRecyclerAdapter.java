/*
 * Keeps the list of users shown in a room and applies seat changes posted on the EventBus, on the
 * main thread. Each SeatList carries an operation in getMaxCount (0 add, 1 update, 2 remove, 3
 * replace) and entries whose seat is a list index; out-of-range seats are skipped where the code
 * checks them. The adapter registers in its constructor, so unregister must be called when it is
 * done. Binding loads the avatar with Glide, shows level, VIP and other badges, and passes avatar
 * clicks to the listener.
 */
package cn.valratia.zhiboadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.SeatList;

import cn.valratia.zhiboutil.transform.BorderTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.BadgeResolver;
import com.brirovio.sina.libcommon.utils.ImageCacheUtil;
import com.brirovio.sina.libcommon.utils.LevelIcons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserRecyclerAdapter extends RecyclerView.Adapter<UserRecyclerAdapter.UserViewHolder> implements Comparator<SeatList.SeatEntry> {
    private final RecyclerView recyclerView;
    private Context context;
    private List<UserLiveInRoom> users;
    /**
     * Set by the first accepted add and reset by clear; until then, add lists that are not enabled
     * are dropped.
     */
    private boolean initialized;
    private OnUserClickListener listener;
    private String   roomId;
    private boolean enabled;

    public String getRoomId() {
        return roomId;
    }

    public List<UserLiveInRoom> getUsers() {
        return users;
    }

    public UserRecyclerAdapter(Context context, boolean enabled, RecyclerView recyclerView) {
        this.context = context;
        this.enabled = enabled;
        this.recyclerView = recyclerView;
        // Sets a process-wide system property; it is not scoped to this adapter.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        users = new ArrayList<>();
        // EventBus keeps a reference to this adapter until unregister is called.
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChange(SeatList userList) {
        // The max count field is used as an operation code; any value outside 0 to 3 is ignored.
        switch (userList.getMaxCount()) {
            case 0:
                addUsers(userList);
                break;
            case 1:
                updateUsers(userList);
                break;
            case 2:
                removeUsers(userList);
                break;
            case 3:
                replaceUsers(userList);
                break;
            default:
                break;
        }
    }

    /**
     * Uses only the first two entries, so the list must hold at least two; each one whose seat is
     * inside the current list replaces that row. Example: with 5 users and seats 2 and 7, only row
     * 2 changes.
     */
    private void replaceUsers(SeatList userList) {
        int userCount = users.size();
        List<SeatList.SeatEntry> seatEntries = userList.getEntries();
        SeatList.SeatEntry entry = seatEntries.get(0);
        SeatList.SeatEntry nextEntry = seatEntries.get(1);

        if (entry.getSeat() >= userCount && nextEntry.getSeat() >= userCount) {
            // 两边都不正确
        } else if (entry.getSeat() >= userCount && nextEntry.getSeat() < userCount) {
            // 第一个不正确
            users.set(nextEntry.getSeat(), nextEntry.getUser());
            notifyItemChanged(nextEntry.getSeat());
        } else if (entry.getSeat() < userCount && nextEntry.getSeat() >= userCount) {
            // 第二个不正确
            users.set(entry.getSeat(), entry.getUser());
            notifyItemChanged(entry.getSeat());
        } else {
            // 两个都正确
            users.set(entry.getSeat(), entry.getUser());
            users.set(nextEntry.getSeat(), nextEntry.getUser());
            notifyItemChanged(entry.getSeat());
            notifyItemChanged(nextEntry.getSeat());
        }
    }

    private void removeUsers(SeatList userList) {
        int userCount = users.size();

        List<SeatList.SeatEntry> seatEntries = userList.getEntries();
        // Removing from the highest seat down keeps the lower indexes still to be removed valid.
        // Example: users A, B, C, D with seats 1 and 3: D goes first, then B, leaving A and C;
        // removing B first would shift D to index 2. The sort rearranges the list getEntries
        // returned.
        Collections.sort(seatEntries, this);

        for (SeatList.SeatEntry entry : seatEntries) {
            // userCount is the size before any removal; with seats in descending order, every
            // in-range seat is still valid when reached. Duplicate seats remove two different
            // users, since the second removal hits the row that moved up.
            if (entry.getSeat() >= userCount)
                continue;

            users.remove(entry.getSeat());
            notifyItemRemoved(entry.getSeat());
        }
    }

    /**
     * Takes the posted user for each row whose seat is in range and rebinds it.
     */
    private void updateUsers(SeatList userList) {
        // Setting a row keeps the size, so this bound stays correct through the loop.
        int userCount = users.size();
        for (SeatList.SeatEntry entry : userList.getEntries()) {
            if (entry.getSeat() >= userCount)
                continue;

            users.set(entry.getSeat(), entry.getUser());
            notifyItemChanged(entry.getSeat());
        }
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Finds the row by user id, not by object, so a different instance with the same id still
     * refreshes the shown row; the list entry itself is not replaced.
     */
    public void refreshUser(UserLiveInRoom users) {

        refreshUserById(users.getUserId());
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(context).inflate(
                R.layout.zhibo_item_user, parent, false));
    }

    /**
     * Linear scan returning the first row with that id, or -1 when none matches.
     */
    private int indexOfUserId(long userId) {
        for (int index = 0; index < getItemCount(); ++index) {
            if (getUser(index).getUserId() == userId)
                return index;
        }

        return -1;
    }

    /**
     * Example: seats 1 and 3 give 3 - 1 = 2, so the seat-3 entry sorts first.
     */
    @Override
    public int compare(SeatList.SeatEntry lhs, SeatList.SeatEntry rhs) {
        // Return opposite of the order
        return rhs.getSeat() - lhs.getSeat();
    }

    @Override
    public void onViewRecycled(UserViewHolder holder) {
        super.onViewRecycled(holder);
        // Drops the level background set in bindUser while the holder waits in the pool; the next
        // bind sets it again.
        holder.sendLayout.setBackground(null);
    }

    /**
     * A disabled list is ignored until an enabled one has initialized the adapter. In disabled
     * mode, entries past the expected end are skipped. Example: with 4 users, seats
     * above 4 are skipped, and each insert raises the limit by one.
     */
    private void addUsers(SeatList users) {
        if (!users.isEnabled()) {
            if (!initialized)
                return;
        }

        // Reached by any enabled list, or by a disabled one after initialization.
        initialized = true;

        int expectedIndex = this.users.size();

        for (SeatList.SeatEntry entry : users.getEntries()) {
            // Enabled lists are not checked, so each seat must be at most the current size at its
            // turn or ArrayList.add throws.
            if (!users.isEnabled() && entry.getSeat() > expectedIndex)
                continue;

            // Entries are inserted in the order given, so each seat is an index into the list as
            // already grown by earlier entries. The parameter shadows the field; this.users is the
            // adapter's list.
            this.users.add(entry.getSeat(), entry.getUser());
            scrollToTopIfNeeded(entry);
            notifyItemInserted(entry.getSeat());

            ++expectedIndex;
        }
    }

    public void setOnUserClickListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    //选择用户
    public interface OnUserClickListener {
        void onUserClick(UserLiveInRoom user);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        bindUser(users.get(position), holder ,position);
    }


    private void bindUser(final UserLiveInRoom user, UserViewHolder holder, int pos) {
        // A null entry leaves the holder's views as they were last bound.
        if (user == null)
            return;

        AppLogger.logError("setImage", "pos:" + pos + "userid=" + user.getUserId() + "    &level=" +
                user.getUserLevel() + "   &BaseLevel=" + user.getUserBaseLevel() + "      coin==" + user.getCoin()
                +"    coin_level=="+user.getCoin_level()+"     photo="+user.getPhotoNum());

        // Non-robot users with a manage level above 80 are dimmed to 0.3 alpha when isShow is
        // false; everyone else is drawn at full alpha.
        if (!user.isRobot() && user.getMiManageLevel() > 80) {//管理员进直播间
            holder.avatarView.setAlpha(user.isShow()?1.0f:0.3f);
        } else {
            holder.avatarView.setAlpha(1.0f);
        }

        String imageUrl = ImageCacheUtil.getThumbUrl(user.getUserId(), user.getPhotoNum());
        // The default head image is both the placeholder and, circle-cropped, the thumbnail; the
        // real image gets a centre crop and a 0.5 white border.
        Glide.with(context)
                .load(imageUrl)
                .apply(RequestOptions.placeholderOf(R.drawable.ic_user_headimg_default).transforms(new CenterCrop(), new BorderTransform(context, 0.5f, Color.WHITE)))
                .thumbnail(Glide.with(context).load(R.drawable.ic_user_headimg_default).apply(RequestOptions.circleCropTransform()))
                .into(holder.avatarView);

        holder.sendLayout.setVisibility(View.VISIBLE);

        // The background is the level icon for the user's base level; onViewRecycled clears it.
        holder.sendLayout.setBackgroundResource(LevelIcons.getLevelIcon(user.getUserBaseLevel()));

        // The user is captured per bind, while the listener is read at click time, so one set
        // later still receives clicks.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onUserClick(user);
            }
        });

        // Decides the final visibility of sendLayout, over the VISIBLE set above: users for whom
        // isXiaoShou is true get the shou icon instead.
        if (user.isXiaoShou()) {
            holder.sendLayout.setVisibility(View.GONE);
            holder.shouView.setVisibility(View.VISIBLE);
        } else {
            holder.sendLayout.setVisibility(View.VISIBLE);
            holder.shouView.setVisibility(View.GONE);
        }
        BadgeResolver instance = BadgeResolver.getInstance(context);
        instance.getManageLevel(AppKernelManager.localUser.getAiUserId());

        holder.vipView.setVisibility(user.isVip() ? View.VISIBLE : View.GONE);
    }





    /**
     * No bounds check; an out-of-range position throws from the list.
     */
    public UserLiveInRoom getUser(int position) {
        return users.get(position);
    }

    /**
     * Matches with equals, unlike refreshUserById, which matches by id.
     */
    public int indexOfUser(UserLiveInRoom user){
        return users.indexOf(user);
    }

    public void refreshUserById(long userId) {
        int index = indexOfUserId(userId);
        if (index >= 0)
            notifyItemChanged(index);
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView avatarView;//头像
        RelativeLayout sendLayout;
        ImageView vipView;
        private ImageView shouView;

        public UserViewHolder(View view) {
            super(view);
            this.root = view;
            avatarView = (ImageView) view.findViewById(R.id.circle_tou);
            sendLayout = (RelativeLayout) view.findViewById(R.id.iv_send_recycler);
            shouView = (ImageView) view.findViewById(R.id.iv_shou);
            vipView = (ImageView) view.findViewById(R.id.iv_vip);
        }
    }

    /**
     * Only an insert at seat 0 while row 0 is the first visible row scrolls smoothly to 0, so the
     * new top row comes into view; otherwise the scroll position is kept. The cast needs a
     * LinearLayoutManager.
     */
    private void scrollToTopIfNeeded(SeatList.SeatEntry entry) {
        if (entry.getSeat() == 0) {
            LinearLayoutManager manager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
            int firstVisibleIndex = manager.findFirstVisibleItemPosition();
            if (firstVisibleIndex == 0) {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    public void clear() {
        users.clear();
        // Resetting initialized means add lists that are not enabled are dropped again until an
        // enabled one arrives.
        initialized = false;

        notifyDataSetChanged();
    }
}

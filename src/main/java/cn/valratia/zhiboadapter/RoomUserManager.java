/*
 * Keeps the live room's audience in a SortedList that only a background HandlerThread changes: the
 * public add, update, remove and reset calls post messages, and handleMessage applies them. A
 * window of the first totalCount users is reported to the screen as SeatList events on EventBus,
 * and loadedCount tracks how many positions have been sent. setTotalCount starts the first load
 * and later fills or trims the window. Once listening is on, the SortedList callbacks turn
 * inserts, removals, changes and moves inside the window into add, remove and update events.
 */
package cn.valratia.zhiboadapter;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import androidx.recyclerview.widget.SortedList;

import app.model.SeatList;

import com.brirovio.sina.libcommon.crs.wuta.CrsLoadRoomUserRQ;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppLogger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用户管理类，用于管理用户列表
 * <p>
 * 类似sortedList 但实现功能加强
 */
public class RoomUserManager implements Handler.Callback
{

    /**
     * These codes double as the SeatList types that dispatchChange posts, so receivers read the
     * kind of change from the same values.
     */
    private static final int MSG_ADD= 0;
    private static final int MSG_UPDATE = 1;
    private static final int MSG_REMOVE= 2;


    private static  final int MSG_LOAD_MORE = 10; // 加载一屏数据
    private static final int MSG_TRIM = 11; // 清除不在显示屏的数据
    private static  final int MSG_FILL = 12; // 发现溢出，则需要填充进显示
    private SortedList<UserLiveInRoom> users;
    private static final int MSG_CLEAR = 13;

    /**
     * Size of the visible window as set by setTotalCount; zero means no load has started since
     * construction or the last reset.
     */
    AtomicInteger totalCount = new AtomicInteger(0);
    private AtomicInteger serverCount = new AtomicInteger(0);

    /**
     * 总用户，已经加载的数量
     */
    private int loadedCount;

    @Override
    public boolean handleMessage(Message msg)
    {
        // Any exception while handling a message, such as one caused by a null user, is swallowed,
        // so the message is dropped instead of escaping the handler thread.
        try
        {
            switch (msg.what)
            {
                case MSG_ADD:
                {

                    // arg1 0 carries one user and any other value carries a list; addUser and
                    // addUsers set it to match.
                    if (msg.arg1 == 0)
                    {
                        //单个添加
                        insertUser((UserLiveInRoom) msg.obj);
                    }
                    else
                    {
                        //批量添加
                        List<UserLiveInRoom> userList = (List<UserLiveInRoom>) msg.obj;
                        for (UserLiveInRoom user : userList)
                        {
                            insertUser(user);
                        }
                    }
                }
                break;
                case MSG_UPDATE:
                {
                    UserLiveInRoom user = (UserLiveInRoom) msg.obj;
                    if(user ==null)break;
                    // Only users already present are updated; an update for an unknown id is
                    // dropped rather than inserted.
                    int index = indexOfUser(user.getUserId());
                    if (index != -1)
                    {
                        //更新
                        users.updateItemAt(index, user);
                    }
                }
                break;
                case MSG_REMOVE:
                {
                    UserLiveInRoom exitUser = (UserLiveInRoom) msg.obj;
                    AppLogger.logDebug("del","MSG_DELETE"+exitUser.getUserId());
                    // The remove call both performs the removal and is logged. SortedList finds
                    // the item by binary search with compareUsers and areItemsTheSame, so the
                    // passed user needs the same sort fields as the stored one.
                    AppLogger.logDebug("del","MSG_DELETE"+users.remove(exitUser));
                }
                break;

                //控制实际显示的item的系统方法
                case MSG_LOAD_MORE:
                {
                    loadWindow();
                }
                break;
                case MSG_TRIM:
                {
                    trimOverflow();
                }
                break;
                case MSG_FILL:
                {
                    fillWindow();

                }
                break;
                case MSG_CLEAR:
                {
                    // reset has already set listening to false, so the clear's removals post no
                    // SeatList events, and loadedCount is zeroed by hand.
                    users.beginBatchedUpdates();
                    users.clear();
                    users.endBatchedUpdates();
                    loadedCount = 0;
                }
                break;
            }
        }
        catch (Exception ignored)
        {
        }

        return false;
    }

    /**
     * 填充显示屏
     */
    private void fillWindow()
    {
        loadRemaining();
    }

    /**
     * 加载现在的一页
     */
    private void loadWindow()
    {
        // Reports positions 0 to totalCount-1 and turns listening on; if no users have arrived
        // yet, loadRange tries again after another 1.5 s.
        loadRange(true,0,getTotalCount());
    }

    /**
     * 去掉显示溢出的数据
     */
    private void trimOverflow()
    {
        removeOverflow();
    }

    /**
     * 1.5秒后加载数据
     */
    private void scheduleLoad()
    {
        Message msg = handler.obtainMessage(MSG_LOAD_MORE);
        msg.arg1 = 1;
        handler.sendMessageDelayed(msg, 1500);
    }

    /**
     * 去掉显示溢出的数据
     */
    private void removeOverflow()
    {
        // Example: loadedCount 12 with totalCount 10 posts a removal of positions 10 and 11, and
        // dispatchChange brings loadedCount back to 10, so start always equals totalCount.
        if(loadedCount > getTotalCount()){
            int removedSize = loadedCount-getTotalCount();
            int start = loadedCount - removedSize;
            int count = removedSize;
            dispatchChange(MSG_REMOVE,start,count);
        }
    }

    /**
     * 填充显示屏幕
     */
    private void loadRemaining(){
        // Example: loadedCount 6 with totalCount 10 loads positions 6 to 9, or fewer if the list
        // holds under 10 users; listening is left unchanged.
        int start = loadedCount;
        int count = getTotalCount() - loadedCount; //剩余的数据
        if(count<=0)return;

        loadRange(false,start,count);

    }

    private void scheduleFill()
    {
        Message msg = handler.obtainMessage(MSG_FILL);
        // The 5 ms delay lets a burst of changes run first. Several fills may queue, but each one
        // recomputes the gap, so the extra ones do nothing once the window is full.
        handler.sendMessageDelayed(msg, 5);
    }

    private void scheduleTrim()
    {
        Message msg = handler.obtainMessage(MSG_TRIM);
        handler.sendMessageDelayed(msg, 5);
    }

    private boolean listening;

    private final HandlerThread thread;
    private final Handler handler;

    public RoomUserManager()
    {

        thread = new HandlerThread("user", Process.THREAD_PRIORITY_BACKGROUND);

        thread.start();

        handler = new Handler(thread.getLooper(), this);
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        users = new SortedList<>(UserLiveInRoom.class, new SortedList.Callback<UserLiveInRoom>()
        {

            @Override
            public int compare(UserLiveInRoom o1, UserLiveInRoom o2)
            {

                return compareUsers(o1, o2);
            }

            @Override
            public void onChanged(int position, int count)
            {
                if (!listening) return;
                dispatchChange(MSG_UPDATE,position,count);
            }

            @Override
            public boolean areContentsTheSame(UserLiveInRoom oldItem, UserLiveInRoom newItem)
            {
                try
                {
                    // Identity comparison, so a new object for the same user always counts as
                    // changed and yields an update event.
                    return oldItem == newItem;
                }
                catch (Exception e)
                {
                }

                return false;
            }

            @Override

            public boolean areItemsTheSame(UserLiveInRoom item1, UserLiveInRoom item2)
            {
                try
                {
                    return item1.getUserId() == item2.getUserId();
                }
                catch (Exception e)
                {
                }

                return false;
            }

            @Override
            public void onInserted(int position, int count)
            {
                if (!listening) return;
                // Inserts past the window are not shown. Example: with 10 of 10 loaded, an insert
                // at position 3 makes loadedCount 11, and the queued trim removes position 10.
                if(position >= getTotalCount())return;
                dispatchChange(MSG_ADD,position,count);

                if(loadedCount > getTotalCount()){
                    scheduleTrim();
                }
            }

            @Override
            public void onRemoved(int position, int count)
            {
                if (!listening) return;
                // Removals at or past loadedCount were never reported. A removal inside the window
                // lowers loadedCount and, if the window is now short, queues a fill that pulls in
                // the next user.
                if(position >= loadedCount)return;
                dispatchChange(MSG_REMOVE,position,count);
                //大于总数，才不需要填充
                if(loadedCount < getTotalCount())
                    scheduleFill();
            }


            @Override
            public void onMoved(int fromPosition, int toPosition)
            {
                // Told as a removal and an insertion, so the rows in between shift as they do here
                // and the window is trimmed or filled as after any other insert or removal.
                onRemoved(fromPosition, 1);
                onInserted(toPosition, 1);
            }
        });

    }


    public void release(){
        // reset queues the clear, and quitSafely lets messages already due, including that clear,
        // run before the thread ends.
        reset();
        thread.quitSafely();
    }

    private void insertUser(UserLiveInRoom user){
        if(users==null)return;
        // The anchor is never listed; addUser checks this too, but users in a batch add reach only
        // this check.
        if(user.getUserId() == LogicCenter.getInstance().getAnchorId())
            return;
        int index = indexOfUser(user.getUserId());
        if (index == -1)
        {
            users.add(user);
            return;
        }
        users.updateItemAt(index, user);
    }

    public void removeUser(UserLiveInRoom user)
    {
        Message msg = handler.obtainMessage(MSG_REMOVE);
        msg.obj = user;
        msg.arg1 = 1;
        handler.sendMessage(msg);
    }

    public void updateUser(UserLiveInRoom user)
    {
        Message msg = handler.obtainMessage(MSG_UPDATE);
        msg.obj = user;
        handler.sendMessage(msg);
    }

    //请求1rs加载更多
    public boolean loadMoreIfNeeded()
    {
        // Asks the server for more only while fewer users are held than serverCount, and returns
        // whether a request was sent.
        if (users.size() < getServerCount())
        {
            CrsLoadRoomUserRQ rq = new CrsLoadRoomUserRQ(AppKernelManager.localUser.getAiUserId());
            LogicCenter.getInstance().getSessionManager().sendCrsObj(rq);
            return true;
        }
        return false;
    }

    /**
     * 比较 直播间中的两个用户
     */

    public int compareUsers(UserLiveInRoom u1, UserLiveInRoom u2)
    {

        // Order: nulls last, and the same object is always equal. Then ascending
        // sortkey, descending base level, descending level. Example: sortkeys 1 and 2 put 1 first;
        // with equal sortkeys, base level 5 comes before 3.
        if (u1 == null && u2 == null)
        {
            return 0;
        }
        else if (u1 == null)
        {
            return 1;
        }
        else if (u2 == null)
        {
            return -1;
        }

        if (u1 == u2)
        {
            return 0;
        }

        int sortkey = u1.getSortkey() - u2.getSortkey();
        if(sortkey==0){
            int baselevel = u2.getUserBaseLevel() - u1.getUserBaseLevel();
            if (baselevel == 0)
            {
                //基础等级相同，判断普通等级
                return u2.getUserLevel() - u1.getUserLevel();
            }
            return baselevel;
        }

        return sortkey;
    }

    /**
     * 获取总人数
     */
    public synchronized int getTotalCount()
    {
        return totalCount.get();
    }


    public void setServerCount(int serverCount){
        this.serverCount.set(serverCount);
    }

    /**
     * 清空用户列表
     */
    public void reset()
    {
        // A totalCount of zero makes the next positive setTotalCount start a fresh first load, and
        // with listening off the callbacks stay silent until that load turns it back on.
        totalCount.set(0);
        listening = false;
        if (handler.hasMessages(MSG_LOAD_MORE))
        {
            handler.removeMessages(MSG_LOAD_MORE);
        }

        if(handler.hasMessages(MSG_TRIM)){
            handler.removeMessages(MSG_TRIM);
        }

        if(handler.hasMessages(MSG_FILL)){
            handler.removeMessages(MSG_FILL);
        }

        // The clear is queued behind any pending add, update or remove, so those still apply
        // first, without events, and are then cleared.
        handler.sendEmptyMessage(MSG_CLEAR);
    }

    /**
     * 复制一份数据
     */
    public List<UserLiveInRoom> snapshot()
    {

        // Returns a new ArrayList in sorted order that callers can keep while the live list goes
        // on changing.
        ArrayList<UserLiveInRoom> userslist = new ArrayList<>();
        if (users != null)
        {
            for (int i = 0; i < users.size(); i++)
            {
                userslist.add(users.get(i));
            }
        }
        return userslist;
    }

    public int getServerCount()
    {
        return serverCount.get();
    }

    public void addUser(UserLiveInRoom user)
    {
        if (user.getUserId() == LogicCenter.getInstance().getAnchorId()) return;
        Message msg = handler.obtainMessage(MSG_ADD);
        msg.obj = user;
        msg.arg1 = 0;
        handler.sendMessage(msg);
    }

    /**
     * 获取用户的位置
     */
    private int indexOfUser(long userId){
        for (int i = 0; i < users.size(); i++)
        {
            if(users.get(i).getUserId() == userId)
                return i;
        }
        return -1;
    }

    /**
     * Posts one SeatList built with type 0, the same value as MSG_ADD, for each existing position
     * from offset to offset+count-1, and adds each to loadedCount. A true listening flag marks the
     * first window load: it turns callback events on, or, when offset is past the list, retries in
     * 1.5 s.
     */
    public void loadRange(boolean listening,int offset,int count){
        int size = users.size();
        if(size <= offset){
            if(listening)
                scheduleLoad();
            return;
        }

        if(listening)this.listening=true;

        SeatList rooms = new SeatList(0);
        rooms.setEnabled(true);
        for (int i = 0; i < count ; i++)
        {
            int index = offset+i;
            if(index >= size)break;
            UserLiveInRoom user = users.get(index);
            loadedCount++;
            rooms.addEntry(index,user);
        }
        EventBus.getDefault().post(rooms);

    }

    private void dispatchChange(int type,int offset,int count)
    {
        SeatList addList = new SeatList(type);
        for (int i = 0; i < count ; i++)
        {
            // Each removed position lowers loadedCount; adds and updates stop at the first index
            // past the window, and only adds raise loadedCount.
            if(type == MSG_REMOVE){
                //移除用户的时候UserLiveInRoom一律为null
                addList.addEntry(offset+i,null);
                loadedCount--;
            }else{
                int index = offset+i;
                if(index >= getTotalCount())break;

                UserLiveInRoom user = users.get(index);
                if(type == MSG_ADD) loadedCount++;
                addList.addEntry(index,user);
            }
        }
        EventBus.getDefault().post(addList);
    }


    // 批量添加用户
    public void addUsers(List<UserLiveInRoom> users)
    {
        Message msg = handler.obtainMessage(MSG_ADD);
        msg.obj = users;
        msg.arg1 = 1;
        handler.sendMessage(msg);
    }

    /**
     * 设置总人数，首次设置时加载一屏，之后填充显示
     */
    public synchronized void setTotalCount(int totalCount)
    {
        // Zero or negative counts are ignored, so only reset sets zero. getAndSet lets exactly one
        // caller see the 0 to positive change and schedule the first load after 1.5 s. Later
        // increases fill and decreases trim after 5 ms.
        if(totalCount <=0){
            return;
        }
        int lastCount = this.totalCount.getAndSet(totalCount);
        if(lastCount == totalCount){
            return;
        }
        if(lastCount==0){
            scheduleLoad(); // 第一次进入
        }else if(totalCount < lastCount){
            scheduleTrim();
        }else{
            scheduleFill(); // 之前已有数量，填充显示
        }
    }

    /**
     * 获取指定范围内的用户
     */
    public List<UserLiveInRoom> getUsersInRange(int offset, int count)
    {
        List<UserLiveInRoom> userlist = new ArrayList<>();
        // The loop is bounded by the list size, so a range past the end returns fewer users or an
        // empty list; a negative offset makes get throw.
        for (int i = offset; i < offset + count && i < users.size(); i++)
        {
            userlist.add(users.get(i));
        }
        return userlist;
    }




}

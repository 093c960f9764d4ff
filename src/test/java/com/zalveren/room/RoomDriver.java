package com.zalveren.room;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.adapter.GiftGridAdapter;
import com.brirovio.sina.libcommon.info.InfoMsg;

import com.telnovia.live.LiveListFragment;
import com.zalveren.testsupport.RoomSupport;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.RoomServer;
import com.zalveren.testsupport.AppDriver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.valratia.zhiboactivity.LookRoomActivity;

/** What the room tests do as the users: accounts, sign-in, entering a room from the live tab, its gift panel and chat list, what the room server got. */
final class RoomDriver {

    private RoomDriver() {
    }

    /** A backend account. */
    static AccountEndpoints.User account(String userId, String nick, String gender) {
        AccountEndpoints.User user = new AccountEndpoints.User("1380000" + userId.substring(userId.length() - 4), userId);
        user.nickName = nick;
        user.gender = gender;
        AccountEndpoints.users.put(user.phone, user);
        return user;
    }

    /** Signs the app in as the user, as the app's login leaves it (RoomSupport.signIn); returns the session's token. */
    static String signIn(AccountEndpoints.User user) {
        return RoomSupport.signIn(user).getUserToken();
    }

    private static boolean fail(String why) {
        throw new AssertionError(why);
    }

    /** Home's live tab (or the live home's hall): the blind-date list, once it lists the anchor's room. */
    static LiveListFragment blindDateList(FragmentActivity home, long anchorId) {
        LiveListFragment[] page = new LiveListFragment[1];
        assertTrue(AppDriver.waitFor(() -> {
            // the live home keeps its lists in its hall fragment's pager, so the search goes into each fragment's own
            for (Fragment f : AppDriver.fragments(home)) {
                if (f instanceof LiveListFragment && ((LiveListFragment) f).getMLiveTabEntity() != null
                        && "blinddate_room_list.fcgi".equals(((LiveListFragment) f).getMLiveTabEntity().getSource_path())) {
                    page[0] = (LiveListFragment) f;
                }
            }
            return page[0] != null && page[0].getMLiveHallAdapter() != null && page[0].getMLiveHallAdapter().getData()
                    .stream().anyMatch(r -> r.getAnchorid() == anchorId);
        }, 30_000) ? true : fail("the room is not listed: " + RoomServer.start().data.liveRooms()));
        return page[0];
    }

    /** Home's live tab: the anchor's room in the blind-date list clicked, and the room screen it opens, entered. */
    static ActivityController<LookRoomActivity> enterFromLiveTab(FragmentActivity home, long anchorId) {
        LiveListFragment page = blindDateList(home, anchorId);
        int row = 0;
        while (page.getMLiveHallAdapter().getData().get(row).getAnchorid() != anchorId) {
            row++;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        AppDriver.nextStartedActivity(100);
        page.getMLiveHallAdapter().getOnItemClickListener().onItemClick(page.getMLiveHallAdapter(), null, row);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        Intent toRoom = AppDriver.nextStartedActivity(30_000);
        assertNotNull("the room click opened nothing", toRoom);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(toRoom, 0);
        toRoom.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name);
        ActivityController<LookRoomActivity> room = AppDriver.open(toRoom);
        boolean in = settle(() -> room.get().isEnterRoom());
        assertTrue("the room was not entered: " + RoomServer.start().log, in);
        return room;
    }

    /**
     * Puts the anchor of room 10001 (小鹿, the given peer) on air, signs a new viewer in and enters
     * that room from home's live tab.
     */
    static ActivityController<LookRoomActivity> watch(RoomSupport.Peer anchor, String viewerId, String nick) throws Exception {
        anchor.enter(10001, "小鹿", true);
        ActivityController<android.app.Activity> home = AppDriver.launch();
        account(String.valueOf(anchor.uid), "小鹿", "2");
        signIn(account(viewerId, nick, "0"));
        return enterFromLiveTab((FragmentActivity) home.get(), anchor.uid);
    }

    /**
     * Opens the room's gift panel (the latest dialog then), waits until it lists more than index
     * gifts and shows the balance, and picks the gift at the index; the panel's gift grid.
     */
    static GiftGridAdapter pickGift(LookRoomActivity screen, int index, String balance) {
        screen.findViewById(R.id.iv_look_gift).performClick();
        android.app.Dialog panel = ShadowDialog.getLatestDialog();
        ViewPager groups = panel.findViewById(R.id.vp_gift_groups);
        TextView shown = panel.findViewById(R.id.tv_gift_balance);
        GiftGridAdapter[] grid = new GiftGridAdapter[1];
        assertTrue(settle(() -> {
            View pages = groups.getChildCount() == 0 ? null : groups.getChildAt(0);
            if (!(pages instanceof ViewPager) || ((ViewPager) pages).getChildCount() == 0) {
                return false;
            }
            grid[0] = (GiftGridAdapter) ((RecyclerView) ((ViewPager) pages).getChildAt(0)).getAdapter();
            return grid[0].getData().size() > index && balance.equals(shown.getText().toString());
        }));
        grid[0].getOnItemChildClickListener().onItemChildClick(grid[0], null, index);
        return grid[0];
    }

    /** How often the room's chat list shows the line. */
    static int chatShows(LookRoomActivity screen, String line) {
        ListAdapter list = ((ListView) screen.getLookFloat().getRoomAdapter().getListView()).getAdapter();
        int count = 0;
        for (int i = 0; i < list.getCount(); i++) {
            if (line.equals(((InfoMsg) list.getItem(i)).getApszContent())) {
                count++;
            }
        }
        return count;
    }

    /** The requests of the type that the room server got from the user. */
    static List<String> requests(String uid, int type) {
        List<String> got = new ArrayList<>();
        for (String m : RoomServer.start().log) {
            if (m.startsWith(uid + " " + type + " ")) {
                got.add(m);
            }
        }
        return got;
    }

    /** Runs the main looper with its clock going on (the screen's delayed work), with the background threads, until the condition holds. */
    static boolean settle(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            AppDriver.waitFor(() -> false, 20);
        }
        return false;
    }

    /** Leaves the room screen and forgets the room link and the room server's connections (between tests). */
    static void leave(ActivityController<LookRoomActivity> room) {
        if (room != null) {
            room.get().finish();
            AppDriver.waitFor(room.get()::isDestroyed, 30_000);
        }
        // lets the exit's disconnect reach the link before the link is dropped
        for (int i = 0; i < 50 && (com.zalveren.stubs.NativeRoomLink.get().isConnected()
                || com.zalveren.stubs.NativeRoomLink.get().pendingCount() > 0); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            AppDriver.waitFor(() -> false, 20);
        }
        com.zalveren.stubs.NativeRoomLink.reset();
        RoomServer.start().reset();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}

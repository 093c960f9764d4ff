package com.zalveren.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.standin.ImServer;
import com.zalveren.minelibrary.R;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.MessageEndpoints;
import com.zalveren.stubs.server.MomentEndpoints;
import com.zalveren.testsupport.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendFriendsTest {

    /** The phone book: two contacts (one number each). */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] contact : new String[][]{{"13966000233", "大表姐"}, {"13966000239", "没注册的人"}}) {
                cursor.addRow(projection[0].equals("data1") ? contact : new Object[]{contact[1], contact[0]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static void locatedAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CONTACTS);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
    }

    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    static DialogFragment dialog(FragmentActivity activity, String tag) {
        AppDriver.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null, 30_000);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        AppDriver.waitFor(() -> dialog.getDialog() != null && dialog.getDialog().isShowing(), 30_000);
        return dialog;
    }

    /** Nearby people and groups around the phone's location; joining a group costs 1 coin, refused at zero balance. */
    @Test
    public void nearbyFriendsAndGroupsJoinRefusedWithoutCoins() {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        AccountEndpoints.User me = MineScreens.account("13966000231", "小何", "1", "1990-05-05");
        AccountEndpoints.User her = MineScreens.account("13966000232", "小娟", "2", "1994-05-05");
        Team team = ImServer.get().createTeam(her.userId, Collections.singletonMap(TeamFieldEnum.Name, "周末爬山群"), null, null);
        MessageEndpoints.groupLocations.put(team.getId(), new double[]{116.4, 39.9});
        MineScreens.signIn(me);
        locatedAt(39.9, 116.4);

        ARouter.getInstance().build("/mine/RecommendFriendsActivity").navigation(home);
        FragmentActivity recommend = MineScreens.next();
        ViewPager pager = recommend.findViewById(R.id.view_pager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 720, 1200);
        RecyclerView people = (RecyclerView) pager.getChildAt(0);
        RecyclerView groups = (RecyclerView) pager.getChildAt(1);
        assertTrue(AppDriver.waitFor(() -> texts(people, com.zalveren.library.commonlibrary.R.id.tv_user_name_make_friend).contains("小娟")
                && texts(groups, R.id.teamName).contains("周末爬山群"), 30_000));
        int row = texts(groups, R.id.teamName).indexOf("周末爬山群");
        assertEquals("小娟", texts(groups, R.id.tv_owner).get(row));

        groups.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.joinTeam).performClick();
        dialog(recommend, "JoinTeamDialog").getDialog().findViewById(com.zalveren.library.commonlibrary.R.id.tv_sure).performClick();
        dialog(recommend, "showRechargeDialog");
    }

    /** Phone-book contacts matched to accounts; liking one opens the chat with them. */
    @Test
    public void phoneBookContactsMatchedThenLiked() {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        AccountEndpoints.User me = MineScreens.account("13966000234", "小罗", "1", "1990-06-06");
        AccountEndpoints.User cousin = MineScreens.account("13966000233", "大表姐", "2", "1988-06-06");
        MineScreens.signIn(me);
        locatedAt(39.9, 116.4);
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");

        ARouter.getInstance().build("/mine/RecommendMobileFriendsActivity").navigation(home);
        FragmentActivity mobile = MineScreens.next();
        RecyclerView list = mobile.findViewById(R.id.recommendList);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(AppDriver.waitFor(() -> texts(list, R.id.userNickName).size() == 1, 30_000));
        assertEquals("大表姐", texts(list, R.id.userNickName).get(0));
        assertEquals("(139****0233)", texts(list, R.id.areaText).get(0));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.actionImg).performClick();
        assertTrue(AppDriver.waitFor(() -> MomentEndpoints.likes.getOrDefault(me.userId, Collections.emptySet()).contains(cousin.userId), 30_000));
    }
}

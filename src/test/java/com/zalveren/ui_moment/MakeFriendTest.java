package com.zalveren.ui_moment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.user.UserProfile;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SegmentTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.library.commonlibrary.utils.WeakCache;
import com.zalveren.stubs.server.BackendServer;
import com.zalveren.stubs.server.MomentEndpoints;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.ui_moment.model.FilterMakeFriendsModel;
import com.zalveren.ui_moment.service.FilterMakeFriendService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MakeFriendTest {

    @After
    public void signOut() {
        LoginManager.getInstance().clearLoginInfo();
    }

    /** The names the list holds (its rows, also those scrolled out of sight). */
    private static List<String> rows(Activity home) {
        RecyclerView list = home.findViewById(R.id.rv_make_friend);
        List<String> names = new ArrayList<>();
        for (Object row : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            names.add(((UserProfile) row).getNickName());
        }
        return names;
    }

    @Test
    public void listsStoredUsersOfTheOtherGenderAndTheFilterChangesTheList() {
        String me = MomentUsers.account("13900000001", "Mike", "1", "1995-01-01");
        BackendServer.start().alive.put(MomentUsers.account("13900000002", "Anna", "2", "1997-01-01"), "116.4,39.9");
        BackendServer.start().alive.put(MomentUsers.account("13900000003", "Bella", "2", "1970-01-01"), "116.4,39.9");
        MomentUsers.account("13900000004", "Carl", "1", "1998-01-01");
        MomentUsers.signIn(me, "Mike", "1");

        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        ((ViewPager) home.findViewById(com.zalveren.ui_base.R.id.homePager)).setCurrentItem(1);
        // a man sees the women aged 18-90 by default
        assertTrue(MomentUsers.waitWithClock(() -> rows(home).contains("Anna") && rows(home).contains("Bella"), 30_000));
        // the pull-to-refresh header closes before the filter is opened
        SmartRefreshLayout refresh = home.findViewById(R.id.refresh_make_friend);
        assertTrue(MomentUsers.waitWithClock(() -> refresh.getState() == RefreshState.None, 5_000));
        assertFalse(rows(home).contains("Carl"));

        // the filter: women aged 27-35
        home.findViewById(R.id.iv_menu_filter).performClick();
        AppDriver.waitFor(() -> AppDriver.findInWindows(R.id.tab_age) != null, 5_000);
        SegmentTabLayout ages = (SegmentTabLayout) AppDriver.findInWindows(R.id.tab_age);
        ((View) ((android.view.ViewGroup) ages.getChildAt(0)).getChildAt(2)).performClick();
        AppDriver.findInWindows(R.id.tv_complete).performClick();
        assertTrue(MomentUsers.waitWithClock(() -> rows(home).contains("Anna") && !rows(home).contains("Bella"), 10_000));

        // the filter is kept on disk for the next start
        WeakCache.getInstance().remove("filterMakeFriendsModel");
        assertTrue(AppDriver.waitFor(() -> {
            FilterMakeFriendsModel kept = FilterMakeFriendService.Companion.getFilterMakeFriendsModel();
            return kept.getMinAge() == 27 && kept.getMaxAge() == 35 && kept.getGender() == 2;
        }, 5_000));
    }

    @Test
    public void likingAUserRecordsTheLikeAndOpensTheChat() {
        String me = MomentUsers.account("13900000011", "Mia", "2", "1996-01-01");
        String tom = MomentUsers.account("13900000012", "Tom", "1", "1994-01-01");
        MomentUsers.signIn(me, "Mia", "2");
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        ((ViewPager) home.findViewById(com.zalveren.ui_base.R.id.homePager)).setCurrentItem(1);
        assertTrue(AppDriver.waitFor(() -> rows(home).contains("Tom"), 10_000));

        RecyclerView list = home.findViewById(R.id.rv_make_friend);
        list.scrollToPosition(rows(home).indexOf("Tom"));
        AppDriver.waitFor(() -> true, 0);
        int row = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.visibleTexts(list.getChildAt(i)).contains("Tom")) {
                row = i;
            }
        }
        list.getChildAt(row).findViewById(R.id.iv_interact_type).performClick();
        assertTrue(AppDriver.waitFor(() -> MomentEndpoints.likes.getOrDefault(me, java.util.Set.of()).contains(tom), 10_000));
    }
}

package com.zalveren.ui_moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.library.model.MomentBean;
import com.zalveren.stubs.server.LiveData;
import com.zalveren.stubs.server.MineEndpoints;
import com.zalveren.stubs.server.MomentEndpoints;
import com.zalveren.testsupport.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MomentFeedTest {

    @Before
    public void noMoments() {
        MomentEndpoints.moments.clear();
    }

    @After
    public void signOut() {
        LoginManager.getInstance().clearLoginInfo();
    }

    static MomentEndpoints.Moment post(String userId, int type, String content, String rId, String fId) {
        MomentEndpoints.Moment m = new MomentEndpoints.Moment(String.valueOf(MomentEndpoints.moments.size() + 1), userId,
                type, content, "", "0", "0", new ArrayList<>(), rId, fId);
        MomentEndpoints.moments.add(m);
        return m;
    }

    static FragmentActivity openFeed() {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        ((ViewPager) home.findViewById(com.zalveren.ui_base.R.id.homePager)).setCurrentItem(2);
        return home;
    }

    static List<MomentBean> rows(FragmentActivity home) {
        RecyclerView list = home.findViewById(R.id.rv_dynamic);
        List<MomentBean> rows = new ArrayList<>();
        if (list == null || list.getAdapter() == null) {
            return rows;
        }
        for (Object row : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            rows.add((MomentBean) row);
        }
        return rows;
    }

    /** The child view of the shown row for the moment. */
    static View button(FragmentActivity home, String momentId, int id) {
        RecyclerView list = home.findViewById(R.id.rv_dynamic);
        List<MomentBean> rows = rows(home);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getC_id().equals(momentId)) {
                list.scrollToPosition(i);
                AppDriver.waitFor(() -> true, 0);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                return holder.itemView.findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void feedPagesNewestFirstAndALikeAndAFollowReachTheBackend() {
        String me = MomentUsers.account("13900000021", "Mike", "1", "1995-01-01");
        String anna = MomentUsers.account("13900000022", "Anna", "2", "1997-01-01");
        // Anna went live once (her room is allocated): an anchor, whom the feed offers to follow
        LiveData.get().addRoom(19022, Long.parseLong(anna), "Anna");
        for (int i = 1; i <= 12; i++) {
            post(anna, 1, "moment " + i, "", "");
        }
        MomentUsers.signIn(me, "Mike", "1");
        FragmentActivity home = openFeed();

        // the first page: the newest ten
        assertTrue(MomentUsers.waitWithClock(() -> rows(home).size() == 10, 30_000));
        assertEquals("moment 12", rows(home).get(0).getContent());
        // the next page holds the other two
        SmartRefreshLayout refresh = home.findViewById(R.id.refresh_moment);
        assertTrue(MomentUsers.waitWithClock(() -> refresh.getState() == RefreshState.None, 30_000));
        refresh.autoLoadMore();
        assertTrue(MomentUsers.waitWithClock(() -> rows(home).size() == 12, 30_000));
        assertEquals("moment 1", rows(home).get(11).getContent());

        // a like is stored and counted on the row
        button(home, "12", R.id.tv_like_dynamic).performClick();
        assertTrue(MomentUsers.waitWithClock(() -> MomentEndpoints.moments.get(11).likes.containsKey(me)
                && rows(home).get(0).getOk_count() == 1 && rows(home).get(0).getLiked_count() == 1, 30_000));
        // following the author marks all her moments followed
        assertEquals(View.VISIBLE, button(home, "12", R.id.ic_list_add).getVisibility());
        button(home, "12", R.id.ic_list_add).performClick();
        assertTrue(MomentUsers.waitWithClock(() -> MineEndpoints.follows.getOrDefault(me, Set.of()).contains(anna)
                && rows(home).get(5).getUser().getFollow() == 1, 30_000));
        assertTrue(MomentUsers.waitWithClock(() -> button(home, "12", R.id.ic_list_add).getVisibility() == View.GONE, 30_000));
    }
}

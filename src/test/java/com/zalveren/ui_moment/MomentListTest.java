package com.zalveren.ui_moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.library.model.MomentBean;
import com.zalveren.stubs.server.MomentEndpoints;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.ui_moment.my_moment.MomentListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MomentListTest {

    @Before
    public void noMoments() {
        MomentEndpoints.moments.clear();
    }

    @After
    public void signOut() {
        LoginManager.getInstance().clearLoginInfo();
    }

    @SuppressWarnings("unchecked")
    static List<MomentBean> rows(Activity page) {
        RecyclerView list = page.findViewById(R.id.rv_my_moment_list);
        return (List<MomentBean>) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    @Test
    public void anotherUsersMomentsArePagedNewestFirstAndLiked() {
        String me = MomentUsers.account("13900000081", "Mike", "1", "1995-01-01");
        String anna = MomentUsers.account("13900000082", "Anna", "2", "1997-01-01");
        for (int i = 1; i <= 12; i++) {
            MomentFeedTest.post(i == 5 ? me : anna, 1, "moment " + i, "", "");
        }
        MomentUsers.signIn(me, "Mike", "1");
        AppDriver.launch();
        // the route a profile page opens, with the user's id
        ARouter.getInstance().build("/moment/MomentListActivity").withLong("userId", Long.parseLong(anna)).navigation();
        Intent next = AppDriver.nextStartedActivity(3_000);
        assertEquals(MomentListActivity.class.getName(), next.getComponent().getClassName());
        Activity page = AppDriver.open(next).get();
        assertTrue(AppDriver.visibleTexts(page.getWindow().getDecorView()).contains("Ta的动态"));

        // her newest ten, then the last one
        assertTrue(MomentUsers.waitWithClock(() -> rows(page).size() == 10, 10_000));
        assertEquals("moment 12", rows(page).get(0).getContent());
        SmartRefreshLayout refresh = page.findViewById(R.id.swipe_moment_list);
        assertTrue(MomentUsers.waitWithClock(() -> refresh.getState() == RefreshState.None, 5_000));
        refresh.autoLoadMore();
        assertTrue(MomentUsers.waitWithClock(() -> rows(page).size() == 11, 10_000));
        assertEquals("moment 1", rows(page).get(10).getContent());

        // a like counts on the row and is stored
        RecyclerView list = page.findViewById(R.id.rv_my_moment_list);
        list.scrollToPosition(0);
        AppDriver.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 2_000);
        TextView like = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_like_dynamic);
        like.performClick();
        assertEquals("1", like.getText().toString());
        assertTrue(AppDriver.waitFor(() -> MomentEndpoints.moments.get(11).likes.containsKey(me), 5_000));
    }
}

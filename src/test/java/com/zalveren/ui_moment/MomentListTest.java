package com.zalveren.ui_moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
import com.zalveren.ui_moment.moment.adapter.CommentAdapter;
import com.zalveren.ui_moment.moment.adapter.CommentDateilAdapter;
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
        Intent next = AppDriver.nextStartedActivity(30_000);
        assertEquals(MomentListActivity.class.getName(), next.getComponent().getClassName());
        Activity page = AppDriver.open(next).get();
        assertTrue(AppDriver.visibleTexts(page.getWindow().getDecorView()).contains("Ta的动态"));

        // her newest ten, then the last one
        assertTrue(MomentUsers.waitWithClock(() -> rows(page).size() == 10, 30_000));
        assertEquals("moment 12", rows(page).get(0).getContent());
        SmartRefreshLayout refresh = page.findViewById(R.id.swipe_moment_list);
        assertTrue(MomentUsers.waitWithClock(() -> refresh.getState() == RefreshState.None, 30_000));
        refresh.autoLoadMore();
        assertTrue(MomentUsers.waitWithClock(() -> rows(page).size() == 11, 30_000));
        assertEquals("moment 1", rows(page).get(10).getContent());

        // a like counts on the row and is stored
        RecyclerView list = page.findViewById(R.id.rv_my_moment_list);
        list.scrollToPosition(0);
        AppDriver.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 30_000);
        TextView like = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_like_dynamic);
        like.performClick();
        assertEquals("1", like.getText().toString());
        assertTrue(AppDriver.waitFor(() -> MomentEndpoints.moments.get(11).likes.containsKey(me), 30_000));
    }

    /** The list of the comment sheet's page whose adapter is of the type. */
    static RecyclerView sheetList(Class<?> adapter) {
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(AppDriver.findInWindows(R.id.comment_view_pager));
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof RecyclerView && adapter.isInstance(((RecyclerView) view).getAdapter())) {
                return (RecyclerView) view;
            }
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) view).getChildAt(i));
                }
            }
        }
        return null;
    }

    static int sheetRows(Class<?> adapter) {
        return ((BaseQuickAdapter<?, ?>) sheetList(adapter).getAdapter()).getData().size();
    }

    @Test
    public void theCommentSheetCommentsAnswersACommentAndAnswersAReply() throws Exception {
        String me = MomentUsers.account("13900000083", "Mike", "1", "1995-01-01");
        String anna = MomentUsers.account("13900000084", "Anna", "2", "1997-01-01");
        MomentEndpoints.Moment moment = MomentFeedTest.post(me, 1, "my day", "", "");
        MomentDetailTest.comment(moment, "9081", anna, "0", "hi");
        MomentUsers.signIn(me, "Mike", "1");
        AppDriver.launch();
        ARouter.getInstance().build("/moment/MomentListActivity").navigation();
        Activity page = AppDriver.open(AppDriver.nextStartedActivity(30_000)).get();
        RecyclerView list = page.findViewById(R.id.rv_my_moment_list);
        assertTrue(MomentUsers.waitWithClock(() -> rows(page).size() == 1 && list.findViewHolderForAdapterPosition(0) != null, 30_000));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_msg_dynamic).performClick();
        assertTrue(MomentUsers.waitWithClock(() -> sheetList(CommentAdapter.class) != null
                && sheetRows(CommentAdapter.class) == 1, 30_000));
        View bar = AppDriver.findInWindows(R.id.bottom_input);

        // a comment on the moment: on top, counted in the title
        MomentDetailTest.send(bar, "welcome");
        assertTrue(MomentUsers.waitWithClock(() -> moment.comments.size() == 2 && sheetRows(CommentAdapter.class) == 2, 30_000));
        assertEquals("0", moment.comments.get(1).optString("stair_id"));
        assertEquals(page.getString(R.string.moment__num, 2), ((TextView) AppDriver.findInWindows(R.id.tv_title_comment)).getText().toString());

        // a tap on Anna's comment answers it
        RecyclerView comments = sheetList(CommentAdapter.class);
        comments.findViewHolderForAdapterPosition(1).itemView.performClick();
        MomentDetailTest.send(bar, "thanks anna");
        assertTrue(MomentUsers.waitWithClock(() -> moment.comments.size() == 3, 30_000));
        assertEquals("9081", moment.comments.get(2).optString("stair_id"));

        // its replies page; a tap on the reply answers the reply
        MomentUsers.waitWithClock(() -> comments.findViewHolderForAdapterPosition(1) != null, 30_000);
        comments.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_more_comment).performClick();
        assertTrue(MomentUsers.waitWithClock(() -> sheetList(CommentDateilAdapter.class) != null
                && sheetRows(CommentDateilAdapter.class) == 1, 30_000));
        sheetList(CommentDateilAdapter.class).getChildAt(0).performClick();
        MomentDetailTest.send(bar, "again");
        assertTrue(MomentUsers.waitWithClock(() -> moment.comments.size() == 4, 30_000));
        assertEquals("9081", moment.comments.get(3).optString("stair_id"));
        assertEquals(me, moment.comments.get(3).optString("r_uid"));
        assertTrue(MomentUsers.waitWithClock(() -> AppDriver.visibleTexts(sheetList(CommentDateilAdapter.class)).contains("@Mike again"), 30_000));
    }
}

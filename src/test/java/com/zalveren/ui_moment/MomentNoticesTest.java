package com.zalveren.ui_moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.stubs.server.MomentEndpoints;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.ui_moment.message_notify.CommentActivity;
import com.zalveren.ui_moment.message_notify.NotifyMeActivity;
import com.zalveren.ui_moment.message_notify.PraiseActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MomentNoticesTest {

    @Before
    public void noMoments() {
        MomentEndpoints.moments.clear();
    }

    @After
    public void signOut() {
        LoginManager.getInstance().clearLoginInfo();
    }

    /** The notice screen an entry of the Messages tab opens. */
    static Activity openNotice(FragmentActivity home, int entry, Class<?> screen) {
        home.findViewById(entry).performClick();
        Intent next = AppDriver.nextStartedActivity(30_000);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return AppDriver.open(next).get();
    }

    static boolean shows(Activity screen, int list, String text) {
        RecyclerView rows = screen.findViewById(list);
        return rows != null && AppDriver.visibleTexts(rows).contains(text);
    }

    @Test
    public void theAuthorSeesTheCommentsLikesAndRepostsOfHerMomentWithTheirCounts() throws Exception {
        String anna = MomentUsers.account("13900000051", "Anna", "2", "1997-01-01");
        String mike = MomentUsers.account("13900000052", "Mike", "1", "1995-01-01");
        MomentEndpoints.Moment moment = MomentFeedTest.post(anna, 1, "sunny day", "", "");
        long now = System.currentTimeMillis() / 1000;
        moment.comments.add(new JSONObject().put("comment_id", "9051").put("msg_id", moment.id).put("uid", mike)
                .put("stair_id", "0").put("content", "looks nice").put("r_uid", "0").put("date", String.valueOf(now)));
        moment.likes.put(mike, now);
        moment.likes.put(anna, now);
        MomentFeedTest.post(mike, 4, "must see", moment.id, moment.id);
        MomentUsers.signIn(anna, "Anna", "2");
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        ((ViewPager) home.findViewById(com.zalveren.ui_base.R.id.homePager)).setCurrentItem(3);
        AppDriver.waitFor(() -> home.findViewById(R.id.ll_comment) != null, 30_000);

        // comments received (Mike's), and none published
        Activity comments = openNotice(home, R.id.ll_comment, CommentActivity.class);
        assertTrue(MomentUsers.waitWithClock(() -> comments.findViewById(R.id.mViewPager) != null
                && AppDriver.visibleTexts(comments.findViewById(R.id.mViewPager)).contains("looks nice"), 30_000));
        assertTrue(AppDriver.visibleTexts(comments.findViewById(R.id.mViewPager)).contains("Mike"));
        assertEquals(comments.getString(R.string.moment__praise_total_count, 1),
                ((TextView) comments.findViewById(R.id.tv_count)).getText().toString());

        // likes: Mike's, not her own
        Activity likes = openNotice(home, R.id.ll_like, PraiseActivity.class);
        assertTrue(MomentUsers.waitWithClock(() -> shows(likes, R.id.rv_praise, "Mike"), 30_000));
        assertEquals(1, ((RecyclerView) likes.findViewById(R.id.rv_praise)).getAdapter().getItemCount());
        assertEquals(likes.getString(R.string.moment__praise_total_count, 1),
                ((TextView) likes.findViewById(R.id.tv_total_count)).getText().toString());

        // @me: Mike's repost
        Activity ats = openNotice(home, R.id.ll_link_me, NotifyMeActivity.class);
        // the list and its count come from two answers: waited for together
        assertTrue(MomentUsers.waitWithClock(() -> shows(ats, R.id.rv_notify_me, "must see") && ats.getString(R.string.moment__praise_total_count, 1)
                .contentEquals(((TextView) ats.findViewById(R.id.tv_count)).getText()), 30_000));
    }
}

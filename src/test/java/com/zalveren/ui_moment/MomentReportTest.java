package com.zalveren.ui_moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.stubs.server.MomentCommentEndpoints;
import com.zalveren.stubs.server.MomentEndpoints;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.ui_moment.report.ReportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MomentReportTest {

    @Before
    public void noMoments() {
        MomentEndpoints.moments.clear();
    }

    @After
    public void signOut() {
        LoginManager.getInstance().clearLoginInfo();
    }

    /** The feed row's more menu, its second item (report), and the reason picked on the report page. */
    static Activity report(FragmentActivity home, String momentId) {
        MomentFeedTest.button(home, momentId, R.id.iv_more_dynamic).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findInWindows(R.id.rv_action) != null
                && ((RecyclerView) AppDriver.findInWindows(R.id.rv_action)).getChildCount() == 2, 30_000));
        ((RecyclerView) AppDriver.findInWindows(R.id.rv_action)).getChildAt(1).performClick();
        Intent next = AppDriver.nextStartedActivity(30_000);
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
        Activity page = AppDriver.open(next).get();
        RecyclerView reasons = page.findViewById(R.id.reportList);
        AppDriver.waitFor(() -> reasons.getChildCount() == 4, 30_000);
        reasons.getChildAt(3).performClick();
        page.findViewById(R.id.mCommitBtn).performClick();
        return page;
    }

    @Test
    public void aMomentIsReportedOnceWithTheReasonPicked() {
        String me = MomentUsers.account("13900000061", "Mike", "1", "1995-01-01");
        String anna = MomentUsers.account("13900000062", "Anna", "2", "1997-01-01");
        MomentEndpoints.Moment moment = MomentFeedTest.post(anna, 1, "buy now", "", "");
        MomentUsers.signIn(me, "Mike", "1");
        FragmentActivity home = MomentFeedTest.openFeed();
        assertTrue(MomentUsers.waitWithClock(() -> MomentFeedTest.rows(home).size() == 1, 30_000));

        Activity page = report(home, moment.id);
        assertTrue(AppDriver.waitFor(page::isFinishing, 30_000));
        assertEquals(1, MomentCommentEndpoints.reports.size());
        String[] taken = MomentCommentEndpoints.reports.get(0);
        assertEquals(String.join("|", me, "2", moment.id, anna, "违法行为(诈骗、违禁品、反动言论)"), String.join("|", taken));

        // a second report of the same moment is refused and the page stays
        Activity again = report(home, moment.id);
        assertTrue(AppDriver.waitFor(() -> "您已举报过该用户了！".equals(ShadowToast.getTextOfLatestToast()), 30_000));
        assertTrue(!again.isFinishing());
        assertEquals(1, MomentCommentEndpoints.reports.size());
    }
}

package com.zalveren.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalveren.library.commonlibrary.popwindow.login.LoginPopupWindow;
import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.minelibrary.R;
import com.zalveren.minelibrary.mine.FansActivity;
import com.zalveren.minelibrary.mine.FocusActivity;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.MineEndpoints;
import com.zalveren.testsupport.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FollowListsTest {

    /** The nicknames shown in a user list, laid out on a phone-sized screen. */
    static List<String> nicks(RecyclerView list) {
        List<String> names = new ArrayList<>();
        if (list.getAdapter() == null) {
            return names;
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.userNickName)).getText().toString());
        }
        return names;
    }

    static View row(RecyclerView list, String nick, int id) {
        return list.findViewHolderForAdapterPosition(nicks(list).indexOf(nick)).itemView.findViewById(id);
    }

    /** Follow list behind the login gate: logged out the login popup; logged in the list, recommendations, follow and unfollow. */
    @Test
    public void focusNeedsLoginThenListsFollowsAndRecommendations() {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        LoginManager.getInstance().clearLoginInfo();
        ARouter.getInstance().build("/mine/FocusActivity").navigation(home);
        assertTrue(AppDriver.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("loginPop") instanceof LoginPopupWindow, 30_000));
        assertNull(AppDriver.nextStartedActivity(300));
        AppDriver.findInWindows(com.zalveren.library.commonlibrary.R.id.tv_cancel).performClick();

        AccountEndpoints.User me = MineScreens.account("13966000031", "小周", "1", "1993-02-11");
        AccountEndpoints.User her = MineScreens.account("13966000032", "小雪", "2", "1996-07-08");
        AccountEndpoints.User third = MineScreens.account("13966000033", "小兰", "2", "1998-10-20");
        MineScreens.signIn(me);
        MineEndpoints.following(me.userId).add(her.userId);
        ARouter.getInstance().build("/mine/FocusActivity").navigation(home);
        FragmentActivity focus = MineScreens.next();
        assertTrue(focus instanceof FocusActivity);
        RecyclerView followed = focus.findViewById(R.id.focusList);
        RecyclerView recommended = focus.findViewById(R.id.recommendList);
        assertTrue(AppDriver.waitFor(() -> nicks(followed).contains("小雪") && nicks(recommended).contains("小兰"), 30_000));
        assertEquals("已关注", ((TextView) row(followed, "小雪", R.id.focusOnBtn)).getText().toString());
        assertFalse(nicks(recommended).contains("小雪"));

        row(recommended, "小兰", R.id.focusOnBtn).performClick();
        assertTrue(AppDriver.waitFor(() -> nicks(followed).contains("小兰"), 30_000));
        assertTrue(MineEndpoints.following(me.userId).contains(third.userId));

        // unfollowing asks first
        row(followed, "小雪", R.id.focusOnBtn).performClick();
        AppDriver.waitFor(() -> AppDriver.findInWindows(com.zalveren.library.commonlibrary.R.id.tv_sure) != null, 30_000);
        AppDriver.findInWindows(com.zalveren.library.commonlibrary.R.id.tv_sure).performClick();
        assertTrue(AppDriver.waitFor(() -> !nicks(followed).contains("小雪"), 30_000));
        assertFalse(MineEndpoints.following(me.userId).contains(her.userId));
    }

    /** The fans list shows who follows me; with no fans the empty page. */
    @Test
    public void fansListShowsFollowersOrTheEmptyPage() {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        AccountEndpoints.User me = MineScreens.account("13966000041", "小白", "2", "1995-05-05");
        AccountEndpoints.User fan = MineScreens.account("13966000042", "小黑", "1", "1992-09-09");
        MineScreens.signIn(me);
        ARouter.getInstance().build("/mine/FansActivity").navigation(home);
        FragmentActivity fans = MineScreens.next();
        assertTrue(AppDriver.waitFor(() -> fans.findViewById(R.id.emptylayout).getVisibility() == View.VISIBLE, 30_000));

        MineEndpoints.following(fan.userId).add(me.userId);
        ARouter.getInstance().build("/mine/FansActivity").navigation(home);
        FragmentActivity again = MineScreens.next();
        assertTrue(again instanceof FansActivity);
        assertTrue(AppDriver.waitFor(() -> nicks(again.findViewById(R.id.focusList)).contains("小黑"), 30_000));
    }
}

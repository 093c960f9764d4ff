package com.zalveren.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalveren.minelibrary.R;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.MineEndpoints;
import com.zalveren.testsupport.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherUserInfoTest {

    private static String text(View root, int id) {
        View view = root.findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    /** Another user's profile card from the backend; follow and unfollow. */
    @Test
    public void profileCardFollowAndChat() throws Exception {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        AccountEndpoints.User me = MineScreens.account("13966000021", "小李", "1", "1994-01-05");
        AccountEndpoints.User her = MineScreens.account("13966000022", "小美", "2", "1997-03-25");
        MineScreens.signIn(me);

        ARouter.getInstance().build("/mine/OtherUserInfoActivity").withString("otherUserId", her.userId).navigation(home);
        FragmentActivity profile = MineScreens.next();
        RecyclerView list = profile.findViewById(R.id.userInfoList);
        assertTrue(AppDriver.waitFor(() -> "小美".equals(text(list, R.id.nickNameText)), 5_000));
        assertTrue(text(list, R.id.areaText).contains("白羊座"));
        TextView follow = profile.findViewById(R.id.followBtn);
        assertEquals("关注", follow.getText().toString());

        follow.performClick();
        assertTrue(AppDriver.waitFor(() -> "已关注".equals(follow.getText().toString()), 5_000));
        assertTrue(MineEndpoints.following(me.userId).contains(her.userId));
        follow.performClick();
        assertTrue(AppDriver.waitFor(() -> "关注".equals(follow.getText().toString()), 5_000));
        assertTrue(MineEndpoints.following(me.userId).isEmpty());
    }
}

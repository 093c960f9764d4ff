package com.zalveren.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.standin.ImServer;
import com.zalveren.minelibrary.R;
import com.zalveren.minelibrary.mine.adapter.MineInfoAdapter;
import com.zalveren.minelibrary.setting.BindPhoneNumActivity;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.MineEndpoints;
import com.zalveren.stubs.server.MomentEndpoints;
import com.zalveren.testsupport.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OtherUserInfoTest {

    private static String text(View root, int id) {
        View view = root.findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    /** Another user's profile card from the backend (on a 360x640dp screen, where the placeholder rows show whole), with her moments' pictures, her group and her couple; follow and unfollow. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void profileCardFollowAndChat() throws Exception {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        AccountEndpoints.User me = MineScreens.account("13966000021", "小李", "1", "1994-01-05");
        AccountEndpoints.User her = MineScreens.account("13966000022", "小美", "2", "1997-03-25");
        AccountEndpoints.User him = MineScreens.account("13966000024", "小王", "1", "1996-06-06");
        MineScreens.bindCouple(her, him);
        MomentEndpoints.moments.add(new MomentEndpoints.Moment(String.valueOf(MomentEndpoints.moments.size() + 1), her.userId, 2,
                "海边", "", "0", "0", Arrays.asList("sea-1.png", "sea-2.png"), "", ""));
        ImServer.get().createTeam(her.userId, Collections.singletonMap(TeamFieldEnum.Name, "周末爬山"), TeamTypeEnum.Advanced,
                Collections.emptyList());
        MineScreens.signIn(me);

        ARouter.getInstance().build("/mine/OtherUserInfoActivity").withString("otherUserId", her.userId).navigation(home);
        FragmentActivity profile = MineScreens.next();
        RecyclerView list = profile.findViewById(R.id.userInfoList);
        assertTrue(AppDriver.waitFor(() -> "小美".equals(text(list, R.id.nickNameText)), 30_000));
        assertTrue(text(list, R.id.areaText).contains("白羊座"));
        assertEquals(View.VISIBLE, ProfileEditTest.row(list, 0).findViewById(R.id.cpImg).getVisibility());
        RecyclerView pictures = ProfileEditTest.row(list, 1).findViewById(R.id.dynamicImgList);
        assertEquals(2, pictures.getAdapter().getItemCount());
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(ProfileEditTest.row(list, 6)).contains("周末爬山"), 30_000));
        TextView follow = profile.findViewById(R.id.followBtn);
        assertEquals("关注", follow.getText().toString());

        follow.performClick();
        assertTrue(AppDriver.waitFor(() -> "已关注".equals(follow.getText().toString()), 30_000));
        assertTrue(MineEndpoints.following(me.userId).contains(her.userId));
        follow.performClick();
        assertTrue(AppDriver.waitFor(() -> "关注".equals(follow.getText().toString()), 30_000));
        assertTrue(MineEndpoints.following(me.userId).isEmpty());
    }

    /** The badge at that index in the profile's badge row, once laid out. */
    private static View badge(RecyclerView list, int row, int index) {
        View[] badge = new View[1];
        assertTrue(AppDriver.waitFor(() -> {
            list.scrollToPosition(row);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
            RecyclerView badges = holder == null ? null : holder.itemView.findViewById(R.id.dynamicImgList);
            RecyclerView.ViewHolder item = badges == null ? null : badges.findViewHolderForAdapterPosition(index);
            badge[0] = item == null ? null : item.itemView;
            return badge[0] != null;
        }, 30_000));
        return badge[0];
    }

    /** My own profile (from the Me tab's header) shows my badges; the phone badge opens the binding screen. */
    @Test
    public void myProfilePhoneBadgeOpensBinding() throws Exception {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        AccountEndpoints.User me = MineScreens.account("13966000023", "小周", "1", "1993-08-09");
        MineScreens.signIn(me);
        MineScreens.meTab(home).requireView().findViewById(R.id.infoLayout).performClick();
        FragmentActivity profile = MineScreens.next();
        RecyclerView list = profile.findViewById(R.id.userInfoList);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() instanceof MineInfoAdapter, 30_000));
        int row = 0;
        while (list.getAdapter().getItemViewType(row) != 7) {
            row++;
        }
        int badgeRow = row;
        badge(list, badgeRow, 0).performClick();
        assertEquals(BindPhoneNumActivity.class.getName(), AppDriver.nextStartedActivity(30_000).getComponent().getClassName());
    }
}

package com.zalveren.ui_message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.luck.picture.lib.PictureSelectorActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.standin.ImServer;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.LiveData;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.testsupport.RoomSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** Groups: create (/message/CreateTeamActivity), the group page (join, paid), members (promote, remove). */
@RunWith(RobolectricTestRunner.class)
public class TeamsTest {

    @Before
    public void start() {
        AppDriver.launch();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static void locate() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
    }

    private static Activity route(String path, String key, String value) {
        ARouter.getInstance().build(path).withString(key, value).navigation();
        Intent intent = AppDriver.nextStartedActivity(30_000);
        assertNotNull(path, intent);
        return AppDriver.open(intent).get();
    }

    /** Clicks the dialog's confirm button (BDialog). */
    private static void confirm() {
        assertTrue(AppDriver.waitFor(() -> AppDriver.findInWindows(R.id.tv_sure) != null, 30_000));
        AppDriver.findInWindows(R.id.tv_sure).performClick();
    }

    @Test
    public void ownerCreatesAGroupWithAvatarRegionAndIntro() throws Exception {
        AccountEndpoints.User owner = MessageSession.user("4601", "建群甲");
        owner.gender = "1"; // the make-friends tab also answers the location fix, by the user's gender
        RoomSupport.signIn(owner);
        locate();
        Activity create = route("/message/CreateTeamActivity", "unused", "");
        ((EditText) create.findViewById(R.id.et_group_name)).setText("周末爬山");
        ((EditText) create.findViewById(R.id.et_group_introduce)).setText("每周六早上出发");
        // no avatar yet: refused before anything is sent
        create.findViewById(R.id.btn_create_group).performClick();
        assertEquals("请上传群头像！", ShadowToast.getTextOfLatestToast());

        // the avatar through the picture picker, the region as the city screen answers it
        File gallery = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery");
        gallery.mkdirs();
        System.setProperty(PictureSelectorActivity.GALLERY_PROPERTY, gallery.getPath());
        try (FileOutputStream out = new FileOutputStream(new File(gallery, "team.png"))) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        create.findViewById(R.id.iv_group_avatar).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent pick = AppDriver.nextStartedActivity(30_000);
        Activity picker = AppDriver.open(pick).get();
        AppDriver.waitFor(picker::isFinishing, 30_000);
        shadowOf(create).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(create).callOnActivityResult(1001, Activity.RESULT_OK,
                new Intent().putExtra("province", "上海").putExtra("city", "上海市"));
        assertEquals("上海上海市", ((TextView) create.findViewById(R.id.et_location_label)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        create.findViewById(R.id.btn_create_group).performClick();
        Intent chat = AppDriver.nextStartedActivity(30_000);
        assertNotNull(ShadowToast.getTextOfLatestToast(), chat);
        String teamId = chat.getStringExtra("account");
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
        assertEquals("周末爬山", team.getName());
        assertEquals("每周六早上出发", team.getIntroduce());
        assertTrue(team.getExtServer(), team.getExtServer().contains("上海市"));
        assertTrue(team.getIcon(), team.getIcon().contains("team.png"));
        assertEquals(TeamMemberType.Owner, ImServer.get().roleOf(teamId, "4601"));
        assertTrue(create.isFinishing());
    }

    @Test
    public void joiningCostsACoinThenTheOwnerPromotesAndRemoves() {
        AccountEndpoints.User owner = MessageSession.user("4611", "群主丙");
        AccountEndpoints.User joiner = MessageSession.user("4612", "路人丁");
        Map<TeamFieldEnum, Serializable> fields = Collections.singletonMap(TeamFieldEnum.Name, "读书角");
        String teamId = ImServer.get().createTeam("4611", fields, TeamTypeEnum.Advanced, Collections.emptyList()).getId();

        // no coins: the paid join answers -4 and the recharge dialog opens
        RoomSupport.signIn(joiner);
        Activity page = route("/message/login/TeamPageActivity", "teamId", teamId);
        TextView join = page.findViewById(R.id.tv_join_group);
        assertTrue(AppDriver.waitFor(() -> "加入该群".contentEquals(join.getText()), 30_000));
        join.performClick();
        confirm();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findInWindows(R.id.tv_message) != null
                && "余额不足，是否充值？".contentEquals(((TextView) AppDriver.findInWindows(R.id.tv_message)).getText()), 30_000));
        assertNull(ImServer.get().roleOf(teamId, "4612"));

        // with a coin the join goes through and the group's chat opens
        AppDriver.findInWindows(R.id.tv_cancel).performClick();
        LiveData.get().setBalance(4612, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        join.performClick();
        confirm();
        Intent chat = AppDriver.nextStartedActivity(30_000);
        assertNotNull(chat);
        assertEquals(teamId, chat.getStringExtra("account"));
        assertEquals(TeamMemberType.Normal, ImServer.get().roleOf(teamId, "4612"));
        assertEquals(0, LiveData.get().balance(4612));

        // the owner's group page shows the owner and the member by their nicknames
        RoomSupport.signIn(owner);
        Activity ownerPage = route("/message/login/TeamPageActivity", "teamId", teamId);
        RecyclerView icons = ownerPage.findViewById(R.id.rv_group_number);
        assertTrue(AppDriver.visibleTexts(icons).toString(), AppDriver.waitFor(() ->
                AppDriver.visibleTexts(icons).containsAll(Arrays.asList("群主丙", "路人丁")), 30_000));

        // the owner promotes the new member from the member list, then removes it
        Activity members = route("/message/TeamMemberActivity", "teamId", teamId);
        RecyclerView rows = members.findViewById(R.id.rv_team_member);
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(rows).contains("路人丁"), 30_000));
        longPressAndPick(rows, "路人丁", 0);
        assertTrue(AppDriver.waitFor(() -> ImServer.get().roleOf(teamId, "4612") == TeamMemberType.Manager, 30_000));
        longPressAndPick(rows, "路人丁", 1);
        assertTrue(AppDriver.waitFor(() -> ImServer.get().roleOf(teamId, "4612") == null, 30_000));
        assertTrue(AppDriver.waitFor(() -> !AppDriver.visibleTexts(rows).contains("路人丁"), 30_000));

        // back on the owner's page, which offers to dismiss the group
        members.onBackPressed();
        TextView dismiss = ownerPage.findViewById(R.id.tv_join_group);
        assertTrue(AppDriver.waitFor(() -> "解散该群".contentEquals(dismiss.getText()), 30_000));
        dismiss.performClick();
        confirm();
        assertTrue(AppDriver.waitFor(() -> ImServer.get().roleOf(teamId, "4611") == null, 30_000));
        assertTrue(AppDriver.waitFor(ownerPage::isFinishing, 30_000));
    }

    /** Long-presses the member's row and picks the action at the index in the menu. */
    private static void longPressAndPick(RecyclerView rows, String name, int action) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppDriver.visibleTexts(rows.getChildAt(i)).contains(name)) {
                rows.getChildAt(i).performLongClick();
            }
        }
        assertTrue(AppDriver.waitFor(() -> AppDriver.findInWindows(R.id.rv_action) != null
                && ((RecyclerView) AppDriver.findInWindows(R.id.rv_action)).getChildCount() > action, 30_000));
        ((RecyclerView) AppDriver.findInWindows(R.id.rv_action)).getChildAt(action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

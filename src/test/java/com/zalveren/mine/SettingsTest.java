package com.zalveren.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.library.commonlibrary.utils.Md5Utils;
import com.zalveren.library.commonlibrary.widget.CommonMenuItemView;
import com.zalveren.minelibrary.MineBaseActivity;
import com.zalveren.minelibrary.R;
import com.zalveren.stubs.server.MineEndpoints;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.BackendServer;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.ui_base.ui.main.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static void tap(FragmentActivity settings, String row) {
        RecyclerView list = settings.findViewById(R.id.settingList);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (AppDriver.visibleTexts(item).contains(row)) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + row);
    }

    /** Settings: the version check (latest, then a newer optional one), then logging out to the home screen, whose Me tab is signed out. */
    @Test
    public void versionCheckAndLogout() throws Exception {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        BackendServer backend = BackendServer.start();
        AccountEndpoints.User me = MineScreens.account("13966000071", "小孙", "1", "1990-03-03");
        MineScreens.signInFromTab(home, me);
        TextView nick = MineScreens.meTab(home).requireView().findViewById(R.id.userNickName);
        assertTrue(AppDriver.waitFor(() -> "小孙".contentEquals(nick.getText()), 30_000));
        ARouter.getInstance().build("/mine/SettingAvtivity").navigation(home);
        FragmentActivity settings = MineScreens.next();

        tap(settings, "检查更新");
        assertTrue(AppDriver.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 30_000));
        backend.publishedVersion = "9.9.9";
        backend.updateLevel = 1;
        try {
            tap(settings, "检查更新");
            assertTrue(AppDriver.waitFor(() -> AppDriver.findInWindows(com.zalveren.library.commonlibrary.R.id.btnUpdate) != null, 30_000));
            assertEquals(View.VISIBLE, AppDriver.findInWindows(com.zalveren.library.commonlibrary.R.id.close_icon).getVisibility());
        } finally {
            backend.publishedVersion = "1.1.6";
            backend.updateLevel = 0;
        }

        tap(settings, "关于无他恋爱");
        FragmentActivity about = MineScreens.next();
        assertEquals(4, ((RecyclerView) about.findViewById(R.id.actionList)).getAdapter().getItemCount());
        about.onBackPressed();

        String token = LoginManager.getInstance().getLoginInfo().getUserToken();
        settings.findViewById(R.id.logoutBtn).performClick();
        Intent next = AppDriver.nextStartedActivity(30_000);
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertFalse(backend.tokens.containsKey(token));
        assertSame(home, AppDriver.open(next).get());
        assertTrue(settings.isDestroyed());
        assertEquals("未登录", nick.getText().toString());
    }

    private static void typeAndSubmit(FragmentActivity screen, String old, String pwd, String again) {
        ((EditText) screen.findViewById(R.id.originalPwd)).setText(old);
        ((EditText) screen.findViewById(R.id.newPwd)).setText(pwd);
        ((EditText) screen.findViewById(R.id.rePwd)).setText(again);
        screen.findViewById(R.id.mChangeBtn).performClick();
    }

    /** Settings → account → login password: the password rules, a wrong old password, then the change. */
    @Test
    public void changePasswordFromTheAccountScreen() {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        AccountEndpoints.User me = MineScreens.account("13966000081", "小钱", "2", "1992-08-08");
        me.password = Md5Utils.md5("abc12345");
        MineScreens.signIn(me);
        ARouter.getInstance().build("/mine/SettingAvtivity").navigation(home);
        FragmentActivity settings = MineScreens.next();
        tap(settings, "账号与安全");
        FragmentActivity account = MineScreens.next();
        RecyclerView rows = account.findViewById(R.id.accountManagerList);
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 2000);
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        FragmentActivity change = MineScreens.next();

        typeAndSubmit(change, "abc12345", "新密码新密码", "新密码新密码");
        assertEquals("密码不可包含中文！", ShadowToast.getTextOfLatestToast());
        typeAndSubmit(change, "abc12345", "xyz98765", "xyz98766");
        assertEquals("新密码与确认密码不一致！", ShadowToast.getTextOfLatestToast());
        typeAndSubmit(change, "abc12345", "12345678", "12345678");
        assertEquals("请输入英文、数字、符号中至少两种组合的8-16位密码！", ShadowToast.getTextOfLatestToast());
        typeAndSubmit(change, "wrong1234", "xyz98765", "xyz98765");
        assertTrue(AppDriver.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 30_000));
        assertEquals(Md5Utils.md5("abc12345"), me.password);

        typeAndSubmit(change, "abc12345", "xyz98765", "xyz98765");
        assertTrue(AppDriver.waitFor(change::isFinishing, 30_000));
        assertEquals(Md5Utils.md5("xyz98765"), me.password);
    }

    /** Account → cancel: the notice unlocks after its countdown; zero balance goes to the SMS check, which closes the account. */
    @Test
    public void cancelAccountAfterTheNoticeAndTheSmsCode() {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        AccountEndpoints.User me = MineScreens.account("13966000091", "小郑", "1", "1989-09-19");
        MineScreens.signIn(me);
        ARouter.getInstance().build("/mine/AccountManagerActivity").navigation(home);
        MineScreens.next().findViewById(R.id.logoffTipText).performClick();
        FragmentActivity notice = MineScreens.next();
        View apply = notice.findViewById(R.id.cancelBtn);
        assertFalse(apply.isEnabled());
        ShadowLooper.idleMainLooper(17, TimeUnit.SECONDS);
        assertTrue(apply.isEnabled());

        apply.performClick();
        FragmentActivity cancellation = MineScreens.next();
        cancellation.findViewById(R.id.logoffBtn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        cancellation.findViewById(R.id.getCodeBtn).performClick();
        assertTrue(AppDriver.waitFor(() -> AccountEndpoints.lastSms(me.phone) != null, 30_000));
        ((EditText) cancellation.findViewById(R.id.codeEdit)).setText(AccountEndpoints.lastSms(me.phone));
        cancellation.findViewById(R.id.logoffBtn).performClick();
        Intent next = AppDriver.nextStartedActivity(30_000);
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AccountEndpoints.users.containsKey(me.phone));
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }

    /** Settings → privacy: the switches as the backend keeps them; turning one on saves it. */
    @Test
    public void privacySwitchesLoadAndSave() throws Exception {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        AccountEndpoints.User me = MineScreens.account("13966000101", "小冯", "2", "1994-12-12");
        MineScreens.signIn(me);
        MineEndpoints.privacy(me.userId).put("nearby", "1");
        ARouter.getInstance().build("/mine/SettingAvtivity").navigation(home);
        tap(MineScreens.next(), "隐私设置");
        FragmentActivity privacy = MineScreens.next();
        RecyclerView rows = privacy.findViewById(R.id.menuList);
        assertTrue(AppDriver.waitFor(() -> ((CommonMenuItemView) rows.getChildAt(1)).menu_switch.isChecked(), 30_000));
        SwitchCompat strangers = ((CommonMenuItemView) rows.getChildAt(0)).menu_switch;
        assertFalse(strangers.isChecked());

        strangers.performClick();
        assertTrue(AppDriver.waitFor(() -> "1".equals(MineEndpoints.profiles.get(me.userId).optJSONObject("privacy").optString("nofriend_c")), 30_000));
    }

    /** Settings → 消息通知: the friend reminder shows on as the backend keeps it, switched off it is saved; 水印 opens its screen. */
    @Test
    public void noticeSwitchSavedAndWatermarkScreen() {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        AccountEndpoints.User me = MineScreens.account("13966000243", "小高", "2", "1991-08-08");
        MineScreens.signIn(me);
        ARouter.getInstance().build("/mine/SettingAvtivity").navigation(home);
        FragmentActivity settings = MineScreens.next();
        tap(settings, "消息通知");
        SwitchCompat reminder = MineScreens.next().findViewById(R.id.friendReminderSwitch);
        assertTrue(AppDriver.waitFor(reminder::isChecked, 30_000));

        reminder.performClick();
        assertTrue(AppDriver.waitFor(() -> "1".equals(BackendServer.start().friendReminder.get(me.userId)), 30_000));

        tap(settings, "水印");
        FragmentActivity watermark = MineScreens.next();
        assertEquals("水印", ((TextView) watermark.findViewById(com.zalveren.library.commonlibrary.R.id.tv_title)).getText().toString());
    }

    /** Settings → privacy: the 情感状态 row below the switches opens its choice, and the pick is saved and shown. */
    @Test
    public void privacyStatusRowSavesItsPick() throws Exception {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        AccountEndpoints.User me = MineScreens.account("13966000103", "小陈", "2", "1993-05-05");
        MineScreens.signIn(me);
        JSONObject stored = MineEndpoints.privacy(me.userId);
        ARouter.getInstance().build("/mine/SettingAvtivity").navigation(home);
        tap(MineScreens.next(), "隐私设置");
        RecyclerView rows = MineScreens.next().findViewById(R.id.menuList);
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(rows).contains("情感状态"), 30_000));

        rows.getChildAt(3).performClick();
        ViewGroup content = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((RadioGroup) content.getChildAt(1)).check(1);
        ((ViewGroup) content.getChildAt(2)).getChildAt(1).performClick();
        assertTrue(AppDriver.waitFor(() -> "1".equals(stored.optString("saveme")), 30_000));
        assertTrue(AppDriver.visibleTexts(rows.getChildAt(3)).contains("好友"));
    }

    /** A Me screen (settings) hides its page header with hideToolbar and shows it again with showToolbar. */
    @Test
    public void mineScreenHidesAndShowsItsHeader() {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        MineScreens.signIn(MineScreens.account("13966000104", "小吴", "1", "1990-06-06"));
        ARouter.getInstance().build("/mine/SettingAvtivity").navigation(home);
        MineBaseActivity<?> settings = (MineBaseActivity<?>) MineScreens.next();
        View header = settings.findViewById(com.zalveren.library.commonlibrary.R.id.mWuTaPageHeader);
        settings.hideToolbar();
        assertEquals(View.GONE, header.getVisibility());
        settings.showToolbar();
        assertEquals(View.VISIBLE, header.getVisibility());
    }
}

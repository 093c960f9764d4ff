package com.zalveren.ui_base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.user.UserProfile;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.netease.nimlib.standin.ImServer;
import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.BackendServer;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.ui_base.R;
import com.zalveren.ui_base.ui.login.ConfirmPasswordActivityActivity;
import com.zalveren.ui_base.ui.main.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Account login (/login/WuTaAccountLoginActivity): SMS code or password, and what it refuses. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    private FragmentActivity home;

    @Before
    public void start() throws Exception {
        home = LoginScreens.start();
    }

    @Test
    public void newPhoneLogsInWithSmsCodeAfterTheProfileWindow() {
        String phone = "13800000011";
        FragmentActivity login = LoginScreens.open(home, "/login/WuTaAccountLoginActivity", "loginType", "verifLogin");
        LoginScreens.type(login, R.id.phoneNumEd, phone);
        LoginScreens.tap(login, R.id.getVerifCodeBtn);
        LoginScreens.type(login, R.id.verifCodeEd, LoginScreens.sms(phone, null));
        LoginScreens.tap(login, R.id.wutaLoginBtn);

        LoginScreens.fillProfile(login, "小雨");
        Intent next = AppDriver.nextStartedActivity(30_000);

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(LoginManager.getInstance().isLoggedIn());
        AccountEndpoints.User user = AccountEndpoints.users.get(phone);
        assertEquals(user.userId, LoginManager.getInstance().getLoginInfo().getUser_id());
        assertEquals(user.userId, ImServer.get().currentAccount());
        assertEquals("小雨", user.nickName);
        assertEquals("2", user.gender);
    }

    @Test
    public void knownPhoneLogsInWithSmsCodeAndMyAuthenticationShowsItBound() {
        String phone = "13800000014";
        AccountEndpoints.User user = new AccountEndpoints.User(phone, "200014");
        user.nickName = "小安";
        AccountEndpoints.users.put(phone, user);
        FragmentActivity login = LoginScreens.open(home, "/login/WuTaAccountLoginActivity", "loginType", "verifLogin");
        LoginScreens.type(login, R.id.phoneNumEd, phone);
        LoginScreens.tap(login, R.id.getVerifCodeBtn);
        LoginScreens.type(login, R.id.verifCodeEd, LoginScreens.sms(phone, null));
        LoginScreens.tap(login, R.id.wutaLoginBtn);
        assertEquals(HomeActivity.class.getName(), AppDriver.nextStartedActivity(30_000).getComponent().getClassName());

        // 我的认证 (the Me tab's route): the phone the login answer gave, masked
        FragmentActivity auth = LoginScreens.open(home, "/mine/MineAuthenticationActivity");
        assertEquals("已认证", ((TextView) auth.findViewById(com.zalveren.minelibrary.R.id.phoneStatus)).getText().toString());
        assertEquals("138****0014", ((TextView) auth.findViewById(com.zalveren.minelibrary.R.id.phoneNum)).getText().toString());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        String phone = "13800000012";
        FragmentActivity login = LoginScreens.open(home, "/login/WuTaAccountLoginActivity", "loginType", "verifLogin");
        LoginScreens.type(login, R.id.phoneNumEd, phone);
        LoginScreens.tap(login, R.id.getVerifCodeBtn);
        String code = LoginScreens.sms(phone, null);
        LoginScreens.type(login, R.id.verifCodeEd, code.equals("1234") ? "4321" : "1234");
        LoginScreens.tap(login, R.id.wutaLoginBtn);

        assertTrue(AppDriver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 30_000));
        assertNull(LoginScreens.perfectWindow(login));
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }

    @Test
    public void emptyOrMalformedPhoneIsRefused() {
        FragmentActivity login = LoginScreens.open(home, "/login/WuTaAccountLoginActivity", "loginType", "verifLogin");
        LoginScreens.tap(login, R.id.getVerifCodeBtn);
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        LoginScreens.type(login, R.id.phoneNumEd, "1380000");
        LoginScreens.tap(login, R.id.wutaLoginBtn);
        AppDriver.waitFor(() -> false, 100);
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        LoginScreens.type(login, R.id.phoneNumEd, "12345678901");
        LoginScreens.tap(login, R.id.getVerifCodeBtn);
        AppDriver.waitFor(() -> false, 100);
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(AccountEndpoints.lastSms("12345678901"));
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        String phone = "13800000013";
        AccountEndpoints.User user = new AccountEndpoints.User(phone, "200013");
        user.password = BackendServer.md5("abc12345");
        AccountEndpoints.users.put(phone, user);
        FragmentActivity login = LoginScreens.open(home, "/login/WuTaAccountLoginActivity");
        LoginScreens.type(login, R.id.phoneNumEd, phone);
        LoginScreens.tap(login, R.id.wutaLoginBtn);
        FragmentActivity password = LoginScreens.next();
        assertTrue(password instanceof ConfirmPasswordActivityActivity);

        LoginScreens.type(password, R.id.passwordEd, "abc12346");
        LoginScreens.tap(password, R.id.passwordLoginBtn);
        assertTrue(AppDriver.waitFor(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()), 30_000));
        assertFalse(LoginManager.getInstance().isLoggedIn());

        LoginScreens.type(password, R.id.passwordEd, "abc12345");
        LoginScreens.tap(password, R.id.passwordLoginBtn);
        Intent next = AppDriver.nextStartedActivity(30_000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("200013", LoginManager.getInstance().getLoginInfo().getUser_id());
        // the live module takes the user from the login answer as well
        assertEquals(200013L, AppKernelManager.localUser.getAiUserId());
        assertFalse(ShadowToast.showedToast("SDK信息解析失败"));
    }

    /** A man signs in by password on the visitor's home: its make-friends tab lists women only, without a pull. */
    @Test
    public void signingInHandsTheAccountToTheHomeTabs() throws Exception {
        AccountEndpoints.User man = user("13800000024", "Mike", "1");
        man.password = BackendServer.md5("abc12345");
        user("13800000025", "Anna", "2");
        user("13800000026", "Carl", "1");
        ((ViewPager) home.findViewById(R.id.homePager)).setCurrentItem(1);

        FragmentActivity login = LoginScreens.open(home, "/login/WuTaAccountLoginActivity");
        LoginScreens.type(login, R.id.phoneNumEd, man.phone);
        LoginScreens.tap(login, R.id.wutaLoginBtn);
        FragmentActivity password = LoginScreens.next();
        LoginScreens.type(password, R.id.passwordEd, "abc12345");
        LoginScreens.tap(password, R.id.passwordLoginBtn);

        RecyclerView list = home.findViewById(com.zalveren.ui_moment.R.id.rv_make_friend);
        List<String> names = new ArrayList<>();
        assertTrue(names.toString(), AppDriver.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            names.clear();
            for (Object row : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
                names.add(((UserProfile) row).getNickName());
            }
            return names.contains("Anna") && !names.contains("Carl");
        }, 30_000));
    }

    private static AccountEndpoints.User user(String phone, String nick, String gender) {
        AccountEndpoints.User user = new AccountEndpoints.User(phone, "2" + phone.substring(6));
        user.nickName = nick;
        user.gender = gender;
        user.birth = "1995-01-01";
        AccountEndpoints.users.put(phone, user);
        return user;
    }
}

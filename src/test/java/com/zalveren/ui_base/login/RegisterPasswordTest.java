package com.zalveren.ui_base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.library.commonlibrary.utils_kotlin.CommonUtilsKt;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.BackendServer;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.ui_base.R;
import com.zalveren.ui_base.ui.login.ConfirmPasswordActivityActivity;
import com.zalveren.ui_base.ui.login.UserRegisterActivityActivity;
import com.zalveren.ui_base.ui.main.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register (four-box SMS code, then a password) and password reset. */
@RunWith(RobolectricTestRunner.class)
public class RegisterPasswordTest {

    private FragmentActivity home;

    @Before
    public void start() throws Exception {
        home = LoginScreens.start();
    }

    @Test
    public void newUserRegistersWithCodeAndPasswordThenLogsBackInWithThePassword() {
        String phone = "13800000021";
        FragmentActivity login = LoginScreens.open(home, "/login/WuTaAccountLoginActivity");
        LoginScreens.type(login, R.id.phoneNumEd, phone);
        LoginScreens.tap(login, R.id.wutaLoginBtn);

        FragmentActivity code = LoginScreens.next();
        assertTrue(code instanceof UserRegisterActivityActivity);
        assertEquals("新用户注册", ((TextView) code.findViewById(R.id.registerTitle)).getText().toString());
        LoginScreens.typeCode(code, LoginScreens.sms(phone, null));

        FragmentActivity password = LoginScreens.next();
        assertTrue(password instanceof ConfirmPasswordActivityActivity);
        assertEquals("设置密码", ((TextView) password.findViewById(R.id.passwordText)).getText().toString());
        LoginScreens.type(password, R.id.passwordEd, "abc12345");
        LoginScreens.tap(password, R.id.passwordLoginBtn);
        LoginScreens.fillProfile(password, "阿青");
        Intent next = AppDriver.nextStartedActivity(30_000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // the one home is brought back (its tabs reload 500 ms after the account change)
        assertSame(home, AppDriver.open(next).get());
        assertTrue(LoginManager.getInstance().isLoggedIn());
        String userId = AccountEndpoints.users.get(phone).userId;
        assertEquals(userId, LoginManager.getInstance().getLoginInfo().getUser_id());

        // a moment on home, as a user stays there: the start's WutaConService refreshes the new
        // login and LoginManager writes it to disk on a thread of its own; a logout before that
        // write is undone by it
        AppDriver.waitFor(() -> false, 2_000);
        CommonUtilsKt.logout(0).navigation(home);
        assertSame(home, AppDriver.open(AppDriver.nextStartedActivity(30_000)).get());
        AppDriver.waitFor(() -> false, 1_000);
        assertFalse(LoginManager.getInstance().isLoggedIn());

        login = LoginScreens.open(home, "/login/WuTaAccountLoginActivity");
        LoginScreens.type(login, R.id.phoneNumEd, phone);
        LoginScreens.tap(login, R.id.wutaLoginBtn);
        password = LoginScreens.next();
        assertEquals("输入密码", ((TextView) password.findViewById(R.id.passwordText)).getText().toString());
        LoginScreens.type(password, R.id.passwordEd, "abc12345");
        LoginScreens.tap(password, R.id.passwordLoginBtn);
        assertSame(home, AppDriver.open(AppDriver.nextStartedActivity(30_000)).get());
        AppDriver.waitFor(() -> false, 1_000);
        assertFalse(home.isDestroyed());
        assertEquals(userId, LoginManager.getInstance().getLoginInfo().getUser_id());
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
        String phone = "13800000022";
        AccountEndpoints.User user = new AccountEndpoints.User(phone, "200022");
        user.password = BackendServer.md5("old12345");
        AccountEndpoints.users.put(phone, user);
        FragmentActivity login = LoginScreens.open(home, "/login/WuTaAccountLoginActivity");
        LoginScreens.type(login, R.id.phoneNumEd, phone);
        LoginScreens.tap(login, R.id.wutaLoginBtn);
        FragmentActivity password = LoginScreens.next();
        LoginScreens.tap(password, R.id.forgetPassword);

        FragmentActivity code = LoginScreens.next();
        assertEquals("重置密码", ((TextView) code.findViewById(R.id.registerTitle)).getText().toString());
        LoginScreens.typeCode(code, LoginScreens.sms(phone, null));
        FragmentActivity reset = LoginScreens.next();
        assertEquals("重置", ((TextView) reset.findViewById(R.id.passwordLoginBtn)).getText().toString());
        LoginScreens.type(reset, R.id.passwordEd, "new12345");
        LoginScreens.tap(reset, R.id.passwordLoginBtn);

        assertTrue(AppDriver.waitFor(reset::isFinishing, 30_000));
        assertEquals("重置密码成功，请使用新密码登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(BackendServer.md5("new12345"), user.password);
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }
}

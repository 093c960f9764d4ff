package com.zalveren.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.minelibrary.R;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.testsupport.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

    /** Me tab → 我的认证: the bound phone shown masked, re-bound after the SMS code (a wrong code refused) and the new one shown; real-name opens its web page. */
    @Test
    public void bindAnotherPhoneAfterTheSmsCode() throws Exception {
        ActivityController<Activity> home = AppDriver.launch();
        AccountEndpoints.User me = MineScreens.account("13966000241", "小林", "1", "1990-07-07");
        MineScreens.signInFromTab((FragmentActivity) home.get(), me);
        FragmentActivity auth = MineScreens.openMenu(MineScreens.meTab((FragmentActivity) home.get()), "我的认证");
        assertEquals("139****0241", ((TextView) auth.findViewById(R.id.phoneNum)).getText().toString());

        auth.findViewById(R.id.shenfenLayout).performClick();
        Intent web = AppDriver.nextStartedActivity(30_000);
        assertEquals("实名认证", web.getStringExtra("title"));

        auth.findViewById(R.id.phoneLayout).performClick();
        FragmentActivity bind = MineScreens.next();
        ((EditText) bind.findViewById(R.id.phoneEdit)).setText("13966000242");
        bind.findViewById(R.id.getCodeBtn).performClick();
        assertTrue(AppDriver.waitFor(() -> !bind.findViewById(R.id.getCodeBtn).isEnabled(), 30_000));
        String code = AccountEndpoints.lastSms("13966000242");

        ((EditText) bind.findViewById(R.id.codeEdit)).setText(code.equals("0000") ? "0001" : "0000");
        bind.findViewById(R.id.confirmBtn).performClick();
        assertTrue(AppDriver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 30_000));
        assertFalse(bind.isFinishing());

        ((EditText) bind.findViewById(R.id.codeEdit)).setText(code);
        bind.findViewById(R.id.confirmBtn).performClick();
        assertTrue(AppDriver.waitFor(bind::isFinishing, 30_000));
        assertEquals(me.userId, AccountEndpoints.users.get("13966000242").userId);
        assertNull(AccountEndpoints.users.get("13966000241"));
        assertEquals("13966000242", LoginManager.getInstance().getLoginInfo().getMobile());
        // the bind answer's masked phone is kept: 我的认证 shows the new one
        FragmentActivity again = MineScreens.openMenu(MineScreens.meTab((FragmentActivity) home.get()), "我的认证");
        assertEquals("139****0242", ((TextView) again.findViewById(R.id.phoneNum)).getText().toString());
    }
}

package com.zalveren.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.library.model.NoticeInfoResult;
import com.zalveren.minelibrary.R;
import com.zalveren.minelibrary.setting.contract.NoticeSettingPresenter;
import com.zalveren.minelibrary.setting.contract.NoticeView;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.BackendServer;
import com.zalveren.testsupport.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

    /** Me tab → 我的认证: the phone re-bound after the SMS code (a wrong code refused); real-name opens its web page. */
    @Test
    public void bindAnotherPhoneAfterTheSmsCode() {
        ActivityController<Activity> home = AppDriver.launch();
        AccountEndpoints.User me = MineScreens.account("13966000241", "小林", "1", "1990-07-07");
        MineScreens.signIn(me);
        home.pause().resume();
        FragmentActivity auth = MineScreens.openMenu(MineScreens.meTab((FragmentActivity) home.get()), "我的认证");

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
    }

    /** A screen showing the notice switches, as NoticeSettingPresenter reports them. */
    public static class NoticeScreen extends FragmentActivity implements NoticeView {
        String shown;
        int updated;

        @Override
        public void showInfo(NoticeInfoResult info) {
            shown = info.getFr_reminder();
        }

        @Override
        public void updateFail() {
            updated = -1;
        }

        @Override
        public void updateSuccess() {
            updated = 1;
        }

        @Override
        public void showProgressDialog() {
        }

        @Override
        public void dismissProgressDialog() {
        }
    }

    /** Notice settings: read, switched off, read back; the watermark screen opens with its title. */
    @Test
    public void noticeSwitchSavedAndWatermarkScreen() {
        ActivityController<Activity> home = AppDriver.launch();
        AccountEndpoints.User me = MineScreens.account("13966000243", "小高", "2", "1991-08-08");
        MineScreens.signIn(me);
        NoticeScreen screen = Robolectric.buildActivity(NoticeScreen.class).setup().get();
        NoticeSettingPresenter presenter = new NoticeSettingPresenter(screen);
        presenter.getNoticeInfo();
        assertTrue(AppDriver.waitFor(() -> "0".equals(screen.shown), 30_000));
        HashMap<String, String> off = new HashMap<>();
        off.put("fr_reminder", "1");
        presenter.updateNoticeInfo(off);
        assertTrue(AppDriver.waitFor(() -> screen.updated == 1, 30_000));
        assertEquals("1", BackendServer.start().friendReminder.get(me.userId));

        ARouter.getInstance().build("/mine/WatermarkActivity").navigation(home.get());
        FragmentActivity watermark = MineScreens.next();
        assertEquals("水印", ((TextView) watermark.findViewById(com.zalveren.library.commonlibrary.R.id.tv_title)).getText().toString());
    }
}

package com.zalveren.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalveren.library.commonlibrary.popwindow.CommonPopFragment;
import com.zalveren.minelibrary.R;
import com.zalveren.minelibrary.view.ChooseRelievePopWindow;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.MineEndpoints;
import com.zalveren.testsupport.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaidGatesTest {

    /** The confirm prompt the window shows over itself, once it is up. */
    private static CommonPopFragment prompt(ChooseRelievePopWindow window, String content) {
        CommonPopFragment[] found = new CommonPopFragment[1];
        AppDriver.waitFor(() -> {
            for (Fragment f : window.getChildFragmentManager().getFragments()) {
                if (f instanceof CommonPopFragment && f.getView() != null
                        && content.equals(((android.widget.TextView) f.getView().findViewById(com.zalveren.library.commonlibrary.R.id.content)).getText().toString())) {
                    found[0] = (CommonPopFragment) f;
                }
            }
            return found[0] != null;
        }, 30_000);
        assertNotNull("no prompt: " + content, found[0]);
        return found[0];
    }

    /** The pay route opens the web pay page with the signed-in user's parameters and the hall. */
    @Test
    public void payPageOpensWithTheUsersParameters() {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        AccountEndpoints.User me = MineScreens.account("13966000051", "小陈", "1", "1990-01-01");
        MineScreens.signIn(me);
        ARouter.getInstance().build("/app/PayActivity").withString("hall_id", "88").navigation(home);
        MineScreens.next();
        Intent web = AppDriver.nextStartedActivity(30_000);
        assertNotNull(web);
        Uri url = Uri.parse(web.getStringExtra("url"));
        assertEquals("/pay/index.html", url.getPath());
        assertEquals(me.userId, url.getQueryParameter("user_id"));
        assertEquals("88", url.getQueryParameter("hall_id"));
        assertTrue(url.getQueryParameter("token").length() > 0);
        assertEquals("充值", web.getStringExtra("title"));
    }

    /** Forced breakup is refused at zero balance and offers the wallet; a plain breakup is asked once. */
    @Test
    public void forcedBreakupRefusedWithoutCoinsPlainBreakupAskedOnce() throws Exception {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        AccountEndpoints.User me = MineScreens.account("13966000061", "小杨", "1", "1991-04-04");
        AccountEndpoints.User her = MineScreens.account("13966000062", "小柳", "2", "1993-06-06");
        MineScreens.signIn(me);
        MineScreens.bindCouple(her, me);

        ChooseRelievePopWindow window = new ChooseRelievePopWindow();
        Bundle args = new Bundle();
        args.putString("otherUserId", her.userId);
        window.setArguments(args);
        window.show(home.getSupportFragmentManager(), "choose");
        AppDriver.waitFor(() -> window.getView() != null, 30_000);

        window.requireView().findViewById(R.id.unforced).performClick();
        prompt(window, "亲，情侣有效期分手需要支付1990爱心补偿呦！").getConfirmBtn().performClick();
        prompt(window, "余额不足，是否充值？").getConfirmBtn().performClick();
        Intent wallet = AppDriver.nextStartedActivity(30_000);
        assertNotNull(wallet);
        assertTrue(wallet.getStringExtra("url").contains("user_id=" + me.userId));
        assertEquals(her.userId, MineEndpoints.couples.get(me.userId));

        window.requireView().findViewById(R.id.applyRemove).performClick();
        assertTrue(AppDriver.waitFor(() -> MineEndpoints.breakupRequests.contains(me.userId + ":" + her.userId), 30_000));
        assertTrue(AppDriver.waitFor(() -> window.getDialog() == null || !window.getDialog().isShowing(), 30_000));
    }
}

package com.zalveren.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveren.library.commonlibrary.bean.MenuItemData;
import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.minelibrary.MineFragment;
import com.zalveren.minelibrary.R;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.MineEndpoints;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.ui_base.ui.webView.WebViewActivity;

import com.netease.nimlib.standin.ImServer;
import com.zalveren.stubs.server.MessageEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> menu(MineFragment tab) {
        List<String> names = new ArrayList<>();
        for (MenuItemData item : tab.getMineMenuDatas()) {
            names.add(item.getMenuName());
        }
        return names;
    }

    /** Taps the menu row of that name and returns the screen it opens. */
    private static Intent tapRow(MineFragment tab, String name) {
        RecyclerView list = tab.requireView().findViewById(R.id.mMenuList);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        list.findViewHolderForAdapterPosition(menu(tab).indexOf(name)).itemView.performClick();
        return AppDriver.nextStartedActivity(30_000);
    }

    /** The app starts (MineApp among the modules), the Me tab shows the profile from the backend. */
    @Test
    public void meTabShowsProfileCountsAndOpensTheWalletPage() throws Exception {
        ActivityController<android.app.Activity> home = AppDriver.launch();
        MineFragment tab = MineScreens.meTab((FragmentActivity) home.get());
        assertEquals("未登录", text(tab.requireView(), R.id.userNickName));

        AccountEndpoints.User me = MineScreens.account("13966000001", "小明", "1", "1995-06-01");
        AccountEndpoints.User other = MineScreens.account("13966000002", "小红", "2", "1996-03-01");
        MineEndpoints.following(other.userId).add(me.userId);
        MessageEndpoints.addFriends(me.userId, other.userId);
        ImServer.get().createTeam(other.userId, new HashMap<>(), null, Collections.singletonList(me.userId));
        MineScreens.signInFromTab((FragmentActivity) home.get(), me);

        View root = tab.requireView();
        assertTrue(AppDriver.waitFor(() -> "小明".equals(text(root, R.id.userNickName)), 30_000));
        assertEquals("ID：" + me.userId, text(root, R.id.idText));
        assertEquals("0", text(root, R.id.focusNum));
        assertEquals("1", text(root, R.id.fansNum));
        assertTrue(AppDriver.waitFor(() -> "1".equals(text(root, R.id.friendsNum)), 30_000));
        assertEquals("1", text(root, R.id.groupNum));

        Intent wallet = tapRow(tab, "我的钱包");
        assertEquals("com.zalveren.ui_base.ui.webView.WebViewActivity", wallet.getComponent().getClassName());
        Uri url = Uri.parse(wallet.getStringExtra("url"));
        assertEquals("/pay/index.html", url.getPath());
        assertEquals(me.userId, url.getQueryParameter("user_id"));
        assertEquals(LoginManager.getInstance().getLoginInfo().getUserToken(), url.getQueryParameter("token"));
    }

    /** 情侣绑定 only for isOldman 1 (which also marks 月老申请 certified, as the application form gets it); gender picks 月老/红娘. */
    @Test
    public void menuRowsFollowTheProfileFlags() throws Exception {
        ActivityController<android.app.Activity> home = AppDriver.launch();
        MineFragment tab = MineScreens.meTab((FragmentActivity) home.get());
        AccountEndpoints.User me = MineScreens.account("13966000011", "阿花", "2", "1995-06-01");
        AccountEndpoints.User him = MineScreens.account("13966000012", "阿强", "1", "1994-02-02");
        MineScreens.signInFromTab((FragmentActivity) home.get(), me);
        assertTrue(AppDriver.waitFor(() -> menu(tab).contains("红娘申请"), 30_000));
        assertFalse(menu(tab).contains("情侣绑定"));
        assertEquals("需完善", tab.getMineMenuDatas().get(1).getMenuDesc());
        assertEquals("待实名认证", tab.getMineMenuDatas().get(2).getMenuDesc());
        // the matchmaker page is served for the signed-in user; its form's application is approved at once
        String applyPage = open(tapRow(tab, "红娘申请"));
        String apply = MineScreens.get(applyPage);
        assertTrue(apply, apply.contains("用户ID：" + me.userId) && apply.contains("性别：女"));
        assertTrue(MineScreens.submitForm(applyPage, "name", "王花", "intro", "热心肠").contains("您已通过认证"));

        // back from the page to the tab, which reloads the profile
        com.zalveren.library.commonlibrary.utils.AppActivityStack.getInstance().getTopActivity().onBackPressed();
        assertTrue(AppDriver.waitFor(() -> menu(tab).contains("情侣绑定"), 30_000));
        assertEquals(5, menu(tab).indexOf("情侣绑定"));
        assertEquals("已认证", tab.getMineMenuDatas().get(4).getMenuDesc());

        Intent bind = tapRow(tab, "情侣绑定");
        Uri url = Uri.parse(bind.getStringExtra("url"));
        assertEquals("/html/cp/bindcp.html", url.getPath());
        assertEquals(me.userId, url.getQueryParameter("user_id"));
        String bindPage = open(bind);
        assertTrue(MineScreens.get(bindPage).contains("您还没有绑定情侣"));
        assertTrue(MineScreens.submitForm(bindPage, "object_id", him.userId).contains("已绑定情侣：" + him.userId));
    }

    /** Opens the web screen the intent names and returns the URL its WebView loaded. */
    private static String open(Intent web) {
        WebViewActivity screen = AppDriver.<WebViewActivity>open(web).get();
        return shadowOf((WebView) screen.findViewById(com.zalveren.ui_base.R.id.webView)).getLastLoadedUrl();
    }
}

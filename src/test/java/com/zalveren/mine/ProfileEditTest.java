package com.zalveren.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.minelibrary.MineFragment;
import com.zalveren.minelibrary.R;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.MineEndpoints;
import com.zalveren.testsupport.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    /** The row at the adapter position, laid out on a phone-sized screen. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.menuValue)).getText().toString();
    }

    /** Taps the row; the picker it opens gets the taps, its confirm, and its result goes back. */
    static void pick(FragmentActivity editor, int rowIndex, int... positions) {
        row(editor.findViewById(R.id.userInfoList), rowIndex).performClick();
        Intent started = AppDriver.nextStartedActivity(30_000);
        FragmentActivity picker = (FragmentActivity) AppDriver.open(started).get();
        for (int position : positions) {
            RecyclerView list = picker.findViewById(R.id.commonRecyclerView) != null
                    ? picker.findViewById(R.id.commonRecyclerView) : picker.findViewById(R.id.tagList);
            assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position, 30_000));
            View item = row(list, position);
            View tag = item.findViewById(R.id.tagLayout);
            (tag != null ? ((ViewGroup) tag).getChildAt(1) : item).performClick();
        }
        picker.findViewById(com.zalveren.library.commonlibrary.R.id.tv_title_right).performClick();
        ShadowActivity shadow = shadowOf(picker);
        assertTrue(AppDriver.waitFor(picker::isFinishing, 30_000));
        shadowOf(editor).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Me tab → 基本资料: nickname, hometown, job, a tag and the birthday saved; the Me tab and another account's view of the profile show them. */
    @Test
    public void editNicknameHometownJobAndTags() throws Exception {
        ActivityController<Activity> home = AppDriver.launch();
        MineFragment tab = MineScreens.meTab((FragmentActivity) home.get());
        AccountEndpoints.User me = MineScreens.account("13966000201", "小刚", "1", "1992-04-10");
        AccountEndpoints.User friend = MineScreens.account("13966000202", "小丽", "2", "1995-09-09");
        MineScreens.signInFromTab((FragmentActivity) home.get(), me);
        // the Me tab's profile fetch stores the full profile the editor starts from
        assertTrue(AppDriver.waitFor(() -> LoginManager.getInstance().getLoginInfo().getInfo().getInserest() != null, 30_000));
        FragmentActivity editor = MineScreens.openMenu(tab, "基本资料");
        RecyclerView rows = editor.findViewById(R.id.userInfoList);
        assertTrue(AppDriver.waitFor(() -> "小刚".equals(rowText(rows, 1)), 30_000));

        row(rows, 1).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup content = (ViewGroup) popup.getContentView();
        ((EditText) content.getChildAt(1)).setText("大刚");
        ((ViewGroup) content.getChildAt(2)).getChildAt(1).performClick();
        assertTrue(AppDriver.waitFor(() -> "大刚".equals(rowText(rows, 1)), 30_000));

        pick(editor, 7, 0, 2, 1);  // 家乡: 北京 and 广东 opened, then 北京's city above 广东
        assertTrue(AppDriver.waitFor(() -> "北京北京".equals(rowText(rows, 7)), 30_000));
        pick(editor, 7, 1, 3);  // 家乡: 广东, then 深圳
        assertTrue(AppDriver.waitFor(() -> "广东深圳".equals(rowText(rows, 7)), 30_000));
        pick(editor, 10, 1);    // 职业: 教育
        assertEquals("教育", rowText(rows, 10));
        pick(editor, 16, 0);    // 个人标签: 幽默
        assertEquals("2", MineEndpoints.profiles.get(me.userId).optString("label"));
        assertEquals("大刚", me.nickName);
        // 生日: the picker's date is sent unpadded, and the star sign still shows
        row(rows, 4).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findInWindows(R.id.confirmBtn) != null, 30_000));
        AppDriver.findInWindows(R.id.confirmBtn).performClick();
        assertTrue(AppDriver.waitFor(() -> "1992-4-10".equals(me.birth), 30_000));

        editor.onBackPressed();
        assertTrue(AppDriver.waitFor(() -> "大刚".equals(((TextView) tab.requireView().findViewById(R.id.userNickName)).getText().toString()), 30_000));

        MineScreens.signIn(friend);
        ARouter.getInstance().build("/mine/OtherUserInfoActivity").withString("otherUserId", me.userId).navigation(home.get());
        FragmentActivity profile = MineScreens.next();
        RecyclerView card = profile.findViewById(R.id.userInfoList);
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(card).contains("大刚"), 30_000));
        row(card, 0);
        String texts = String.join("|", AppDriver.visibleTexts(card));
        assertTrue(texts, texts.contains("广东") && texts.contains("教育") && texts.contains("幽默") && texts.contains("白羊座"));
    }
    /** Nickname rule (4-24 GB2312 bytes, no symbols): too short refused with nothing sent; income from its wheel saved as its 1-based code. */
    @Test
    public void shortNicknameRefusedIncomeSavedAsCode() throws Exception {
        ActivityController<Activity> home = AppDriver.launch();
        AccountEndpoints.User me = MineScreens.account("13966000203", "小宋", "1", "1993-03-03");
        MineScreens.signInFromTab((FragmentActivity) home.get(), me);
        MineFragment tab = MineScreens.meTab((FragmentActivity) home.get());
        assertTrue(AppDriver.waitFor(() -> LoginManager.getInstance().getLoginInfo().getInfo().getInserest() != null, 30_000));
        FragmentActivity editor = MineScreens.openMenu(tab, "基本资料");
        RecyclerView rows = editor.findViewById(R.id.userInfoList);
        assertTrue(AppDriver.waitFor(() -> "小宋".equals(rowText(rows, 1)), 30_000));

        row(rows, 1).performClick();
        ViewGroup content = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) content.getChildAt(1)).setText("李");
        ((ViewGroup) content.getChildAt(2)).getChildAt(1).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findInWindows(com.zalveren.library.commonlibrary.R.id.tv_message) != null, 30_000));
        assertEquals("小宋", me.nickName);
        assertEquals("小宋", rowText(rows, 1));
        AppDriver.findInWindows(com.zalveren.library.commonlibrary.R.id.tv_sure).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findInWindows(com.zalveren.library.commonlibrary.R.id.tv_message) == null, 30_000));

        row(rows, 9).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findInWindows(R.id.incomeWheel) != null, 30_000));
        AppDriver.findInWindows(R.id.incomeWheel).performClick();
        AppDriver.findInWindows(R.id.confirmBtn).performClick();
        assertTrue(AppDriver.waitFor(() -> "3000-6000".equals(rowText(rows, 9)), 30_000));
        assertEquals("2", MineEndpoints.profiles.get(me.userId).getJSONObject("base").getString("income"));
    }

    /** 个性签名 typed with a plus and an ampersand reaches the server as typed. */
    @Test
    public void signatureWithSymbolsSavedAsTyped() throws Exception {
        ActivityController<Activity> home = AppDriver.launch();
        AccountEndpoints.User me = MineScreens.account("13966000204", "小明", "1", "1994-05-05");
        MineScreens.signInFromTab((FragmentActivity) home.get(), me);
        MineFragment tab = MineScreens.meTab((FragmentActivity) home.get());
        assertTrue(AppDriver.waitFor(() -> LoginManager.getInstance().getLoginInfo().getInfo().getInserest() != null, 30_000));
        FragmentActivity editor = MineScreens.openMenu(tab, "基本资料");
        RecyclerView rows = editor.findViewById(R.id.userInfoList);
        assertTrue(AppDriver.waitFor(() -> "小明".equals(rowText(rows, 1)), 30_000));

        row(rows, 11).performClick();
        ViewGroup content = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) content.getChildAt(1)).setText("C++&Java");
        ((ViewGroup) content.getChildAt(2)).getChildAt(1).performClick();
        assertTrue(AppDriver.waitFor(() -> "C++&Java".equals(rowText(rows, 11)), 30_000));
        assertEquals("C++&Java", MineEndpoints.profiles.get(me.userId).getJSONObject("base").getString("user_intro"));
    }
}

package com.zalveren.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.minelibrary.R;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.MineEndpoints;
import com.zalveren.testsupport.AppDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PerfectConditionsTest {

    static String rowText(RecyclerView rows, int position) {
        return ((TextView) ProfileEditTest.row(rows, position).findViewById(R.id.textItem)).getText().toString();
    }

    /** Me tab → 征友条件: refused while empty; a place from the city picker and an age range (the wheels) saved as info.ext. */
    @Test
    public void partnerConditionsNeedOneThenSaved() throws Exception {
        ActivityController<Activity> home = AppDriver.launch();
        AccountEndpoints.User me = MineScreens.account("13966000251", "小唐", "1", "1990-09-09");
        MineScreens.signInFromTab((FragmentActivity) home.get(), me);
        assertTrue(AppDriver.waitFor(() -> LoginManager.getInstance().getLoginInfo().getInfo().getExt() != null, 30_000));
        FragmentActivity conditions = MineScreens.openMenu(MineScreens.meTab((FragmentActivity) home.get()), "征友条件");
        RecyclerView rows = conditions.findViewById(R.id.content);
        View confirm = conditions.findViewById(com.zalveren.library.commonlibrary.R.id.tv_title_right);
        confirm.performClick();
        assertEquals("请完善征友条件", ShadowToast.getTextOfLatestToast());

        ProfileEditTest.row(rows, 0).performClick();
        Intent started = AppDriver.nextStartedActivity(30_000);
        FragmentActivity picker = (FragmentActivity) AppDriver.open(started).get();
        RecyclerView places = picker.findViewById(R.id.commonRecyclerView);
        assertTrue(AppDriver.waitFor(() -> places.getAdapter() != null && places.getAdapter().getItemCount() > 1, 30_000));
        ProfileEditTest.row(places, 1).performClick();
        ProfileEditTest.row(places, 2).performClick();
        picker.findViewById(com.zalveren.library.commonlibrary.R.id.tv_title_right).performClick();
        ShadowActivity shadow = shadowOf(picker);
        shadowOf(conditions).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals("广东广州", rowText(rows, 0));

        ProfileEditTest.row(rows, 1).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findInWindows(R.id.commonWheel2) != null, 30_000));
        AppDriver.findInWindows(R.id.commonWheel2).performClick();
        AppDriver.findInWindows(R.id.confirmBtn).performClick();
        assertTrue(AppDriver.waitFor(() -> "18岁-19岁".equals(rowText(rows, 1)), 30_000));

        confirm.performClick();
        assertTrue(AppDriver.waitFor(conditions::isFinishing, 30_000));
        JSONObject ext = MineEndpoints.profiles.get(me.userId).getJSONObject("ext");
        assertEquals("广东广州", ext.getString("live_province"));
        assertEquals("18", ext.getString("min_age"));
        assertEquals("19", ext.getString("max_age"));
    }
}

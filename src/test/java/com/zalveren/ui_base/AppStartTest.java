package com.zalveren.ui_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zalveren.library.commonlibrary.AppProxy;
import com.zalveren.library.commonlibrary.utils.AppActivityStack;
import com.zalveren.library.commonlibrary.utils.DeviceUtils;
import com.zalveren.library.commonlibrary.utils.SPUtil;
import com.zalveren.library.orm_library.db_utils.DaoManager;
import com.zalveren.library.commonlibrary.widget.AppNavigationBar;
import com.zalveren.stubs.server.BackendServer;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.ui_base.ui.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesHomeWithItsTabsAsVisitor() {
        Activity home = AppDriver.launch().get();

        assertTrue(home instanceof HomeActivity);
        assertNotNull(AppProxy.getApp());
        assertEquals(home, AppActivityStack.getInstance().getTopActivity());
        AppNavigationBar tabs = home.findViewById(R.id.homeTabs);
        assertEquals(5, tabs.getTabCount());
        ViewPager pager = home.findViewById(R.id.homePager);
        assertEquals(5, pager.getAdapter().getCount());
        // the first tab is the live module's hall
        assertTrue(((com.zalveren.ui_base.ui.main.adapter.FragmentsAdapter) pager.getAdapter()).getItem(0) instanceof com.telnovia.live.LiveMainFragment);
        // a logged-out start asks the backend for a visitor session
        BackendServer backend = BackendServer.start();
        assertTrue(AppDriver.waitFor(() -> backend.visitors.containsKey(DeviceUtils.getMacAddress()), 30_000));
        // the city, industry and tag data are cached for the pickers
        assertTrue(AppDriver.waitFor(() -> DaoManager.getInstance().getDaoSession().getIndustryDao().count() == 2, 30_000));
        assertEquals(2, DaoManager.getInstance().getDaoSession().getTagsDao().count());
        // the published version is this one: no update is offered
        assertFalse(SPUtil.get("isForceUpdate", true));
    }

    @Test
    public void aNewerForcedVersionIsOfferedWithoutAWayToClose() {
        BackendServer backend = BackendServer.start();
        backend.publishedVersion = "9.9.9";
        backend.updateLevel = 2;
        try {
            AppDriver.launch();
            assertTrue(AppDriver.waitFor(() -> SPUtil.get("isForceUpdate", false), 30_000));
            assertTrue(AppDriver.waitFor(() -> AppDriver.findInWindows(R.id.btnUpdate) != null, 30_000));
            assertEquals(View.GONE, AppDriver.findInWindows(R.id.close_icon).getVisibility());
        } finally {
            backend.publishedVersion = "1.1.6";
            backend.updateLevel = 0;
        }
    }

    @Test
    public void aVersionNewerByItsMinorPartIsOfferedWithAWayToClose() {
        BackendServer backend = BackendServer.start();
        backend.publishedVersion = "1.2";  // newer than 1.1.6, though its digits read 12
        backend.updateLevel = 1;
        try {
            AppDriver.launch();
            assertTrue(AppDriver.waitFor(() -> AppDriver.findInWindows(R.id.btnUpdate) != null, 30_000));
            assertEquals(View.VISIBLE, AppDriver.findInWindows(R.id.close_icon).getVisibility());
        } finally {
            backend.publishedVersion = "1.1.6";
            backend.updateLevel = 0;
        }
    }
}

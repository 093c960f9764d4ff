package com.zalveren.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import cn.valratia.zhibofragment.FuwutiaokuanFragment;

import com.brirovio.sina.libcommon.R;
import com.zalveren.testsupport.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The live module's terms page (FuwutiaokuanFragment), a web page with the app's bridge. */
@RunWith(RobolectricTestRunner.class)
public class TermsPageTest {

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowserNotInThePage() {
        ActivityController<Activity> home = AppDriver.launch();
        Application app = RuntimeEnvironment.getApplication();
        // the phone's browser
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);

        ActivityController<FuwutiaokuanFragment> controller = AppDriver.open(new Intent(app, FuwutiaokuanFragment.class));
        WebView page = controller.get().findViewById(R.id.wv_guanzhu);
        String shown = shadowOf(page).getLastLoadedUrl();
        assertTrue(shown, shown.contains("?name="));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://news.other.example/today.html"));
        assertEquals(shown, shadowOf(page).getLastLoadedUrl());
        Intent opened = AppDriver.nextStartedActivity(5_000);
        assertNotNull(opened);
        assertEquals("https://news.other.example/today.html", opened.getDataString());
        controller.pause().stop().destroy();
        home.pause().stop().destroy();
    }
}

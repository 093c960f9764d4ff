package com.zalveren.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalveren.ui_base.R;
import com.zalveren.testsupport.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * The program's start (see README): runs the app from the launcher to the home screen (on the tab
 * given with -Dtab=0..4), or on to the route given with -Droute=/group/Page, prints the texts of
 * the top window and writes a screenshot of it to target/screenshots/. Not a test: it is named so
 * the test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppSession {

    @Test
    public void run() throws Exception {
        Activity top = AppDriver.launch().get();
        ViewPager tabs = top.findViewById(R.id.homePager);
        tabs.setCurrentItem(Integer.getInteger("tab", 0));
        String route = System.getProperty("route", "");
        if (!route.isEmpty()) {
            ARouter.getInstance().build(route).navigation(top);
            Intent next = AppDriver.nextStartedActivity(30_000);
            if (next == null) {
                System.out.println("No screen opened for " + route);
            } else {
                top = AppDriver.open(next).get();
            }
        }
        // the app runs on for a while with its clock going: the status service's location lookup
        // gives up after 10 s without a fix, then the open and install reports go out
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            AppDriver.waitFor(() -> false, 20);
        }
        AppDriver.waitFor(() -> false, 1_500);
        shadowOf(Looper.getMainLooper()).idle();
        String name = top.getClass().getSimpleName();
        File png = AppDriver.screenshot(top, "target/screenshots/" + name + ".png");
        System.out.println("== " + name);
        for (String text : AppDriver.onScreenTexts(top.getWindow().getDecorView())) {
            System.out.println(text);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        System.out.println("Backend stand-in requests: " + com.zalveren.stubs.server.BackendServer.start().log);
        RuntimeEnvironment.getApplication();
    }
}

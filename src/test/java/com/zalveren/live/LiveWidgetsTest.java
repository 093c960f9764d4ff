package com.zalveren.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.valratia.zhiboservice.ADManagerService;
import cn.valratia.zhiboutil.TimeTextView;

import com.brirovio.sina.libcommon.R;
import com.zalveren.testsupport.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The live module's own widgets and the splash ad service. */
@RunWith(RobolectricTestRunner.class)
public class LiveWidgetsTest {

    @Test
    public void splashAdWithNoAdCachedShowsNoDialog() {
        ActivityController<Activity> home = AppDriver.launch();
        ADManagerService.showAD(home.get());
        assertTrue(AppDriver.running(ADManagerService.class));
        assertTrue(AppDriver.waitFor(() -> !AppDriver.running(ADManagerService.class), 10_000));
        assertNull(AppDriver.findInWindows(R.id.iv_ad));
        home.pause().stop().destroy();
    }

    @Test
    public void countdownStartedAgainWhileRunningTicksOncePerSecond() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimeTextView clock = new TimeTextView(activity);
        activity.setContentView(clock);
        shadowOf(Looper.getMainLooper()).idle();
        clock.startCountdown(10);
        clock.startCountdown(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:00:06", clock.getText().toString());
    }
}

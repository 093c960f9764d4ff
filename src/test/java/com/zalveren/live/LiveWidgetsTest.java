package com.zalveren.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.valratia.zhiboutil.TimeTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The live module's own widgets. */
@RunWith(RobolectricTestRunner.class)
public class LiveWidgetsTest {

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

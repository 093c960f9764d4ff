package com.zalveren.livehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import cn.valratia.main.homepage.MainFragment;

import com.brirovio.sina.libcommon.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.zalveren.stubs.server.BackendServer;
import com.zalveren.stubs.server.LiveHomeEndpoints;
import com.zalveren.testsupport.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The live home screen's hall tabs (MainFragment): their order, the default one, the cached config. */
@RunWith(RobolectricTestRunner.class)
public class HallTabsTest {

    static SlidingTabLayout showHall(AppCompatActivity host) {
        MainFragment hall = MainFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hall).commitNow();
        SlidingTabLayout tabs = hall.getView().findViewById(R.id.slidingTabLayout);
        AppDriver.waitFor(() -> tabs.getTabCount() == 2, 30_000);
        return tabs;
    }

    static long configRequests(BackendServer server) {
        return server.log.stream().filter(line -> line.startsWith("userinfo/tab/index.html")).count();
    }

    @Test
    public void tabsFollowTheirOrderOpenOnTheDefaultAndTheConfigIsCached() {
        ActivityController<Activity> home = AppDriver.launch();
        BackendServer server = BackendServer.start();
        List<LiveHomeEndpoints.Tab> configured = new ArrayList<>(LiveHomeEndpoints.tabs);
        LiveHomeEndpoints.tabs.clear();
        LiveHomeEndpoints.tabs.add(new LiveHomeEndpoints.Tab("交友", 2, "C", true, "making_friend_room_list.fcgi"));
        LiveHomeEndpoints.tabs.add(new LiveHomeEndpoints.Tab("相亲", 1, "A", false, "blinddate_room_list.fcgi"));
        try {
            ActivityController<AppCompatActivity> first = Robolectric.buildActivity(AppCompatActivity.class).setup();
            long asked = configRequests(server);
            SlidingTabLayout tabs = showHall(first.get());
            assertEquals("相亲", tabs.getTitleView(0).getText().toString());
            assertEquals("交友", tabs.getTitleView(1).getText().toString());
            assertEquals(1, tabs.getCurrentTab());
            assertEquals(asked + 1, configRequests(server));

            // the next hall shows the cached tabs without asking again
            ActivityController<AppCompatActivity> second = Robolectric.buildActivity(AppCompatActivity.class).setup();
            SlidingTabLayout again = showHall(second.get());
            assertEquals("交友", again.getTitleView(1).getText().toString());
            assertEquals(1, again.getCurrentTab());
            assertEquals(asked + 1, configRequests(server));
            first.pause().stop().destroy();
            second.pause().stop().destroy();
        } finally {
            LiveHomeEndpoints.tabs.clear();
            LiveHomeEndpoints.tabs.addAll(configured);
        }
        home.pause().stop().destroy();
    }
}

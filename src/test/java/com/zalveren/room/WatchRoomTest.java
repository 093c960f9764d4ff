package com.zalveren.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.RoomServer;
import com.zalveren.testsupport.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.valratia.zhiboactivity.LookRoomActivity;

@RunWith(RobolectricTestRunner.class)
public class WatchRoomTest {

    @Test
    public void enterFromTheLiveTab() throws Exception {
        AccountEndpoints.User me = RoomDriver.account("300801", "Ann", "0");
        ActivityController<Activity> home = AppDriver.launch();
        RoomDriver.signIn(me);
        RoomDriver.Peer other = new RoomDriver.Peer(300802).enter(10001, "Bob", false);
        ActivityController<LookRoomActivity> room = RoomDriver.enterFromLiveTab((FragmentActivity) home.get());
        assertTrue(RoomServer.start().usersIn(10001).contains(300801L));
        System.out.println("TEXTS " + AppDriver.visibleTexts(room.get().getWindow().getDecorView()));
    }
}

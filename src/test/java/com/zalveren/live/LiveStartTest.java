package com.zalveren.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brirovio.sina.libcommon.logic.RoomKernelThread;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppPaths;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalveren.library.commonlibrary.service.WutaConService;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.testsupport.RoomSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The live module's start with the app, and the live session taking the user after the app login. */
@RunWith(RobolectricTestRunner.class)
public class LiveStartTest {

    @Test
    public void liveModuleStartsWithTheAppAndTakesTheUserAfterLogin() {
        ActivityController<Activity> home = AppDriver.launch();
        Application app = RuntimeEnvironment.getApplication();
        List<String> services = new ArrayList<>();
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            services.add(i.getComponent().getClassName());
        }
        assertTrue(services.toString(), services.contains(WutaConService.class.getName()));
        assertTrue(services.toString(), services.contains(RoomKernelThread.class.getName()));
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(new File(AppPaths.giftCacheDir).isDirectory());

        AccountEndpoints.User user = new AccountEndpoints.User("13900100077", "100077");
        user.nickName = "小雨";
        user.gender = "1";
        AccountEndpoints.users.put(user.phone, user);
        String token = RoomSupport.signIn(user).getUserToken();

        assertEquals(100077L, AppKernelManager.localUser.getAiUserId());
        assertEquals("小雨", AppKernelManager.localUser.getApszNickName());
        assertEquals(token, AppKernelManager.localUser.getToken());
        assertEquals(0, AppKernelManager.localUser.getSignType());
        // home's live tab loads its rooms: closed here so that no answer reaches it after the test
        home.pause().stop().destroy();
    }
}

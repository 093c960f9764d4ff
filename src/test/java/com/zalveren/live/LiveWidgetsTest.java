package com.zalveren.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ViewAnimations;

import cn.valratia.zhiboactivity.connectmic.audiolib.AudioRecyclerAdapter;
import cn.valratia.zhibofragment.FuwutiaokuanFragment;
import cn.valratia.zhiboservice.ADManagerService;
import cn.valratia.zhiboui.TextureViewAnimation;
import cn.valratia.zhiboutil.TimeTextView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.decoration.LinearItemDecoration;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.widget.CodeCountDownTimer;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.testsupport.AppDriver;
import com.zalveren.testsupport.RoomSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The live module's widgets (the countdowns, the list divider, the mic seats, the award animation,
 * the web pages' bridge) and the splash ad service.
 */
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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDividerColorDrawsALineInTheGapBetweenItems() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.addItemDecoration(new LinearItemDecoration(10, Color.RED));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 200);
        Bitmap bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(bitmap));

        // the first item ends at 50 and the second starts 10 further down
        boolean line = false;
        for (int y = 50; y < 60; y++) {
            line |= bitmap.getPixel(50, y) == Color.RED;
        }
        assertTrue(line);
    }

    @Test
    public void aCountdownWithoutTheRetryTextEndsOnTheGetCodeText() {
        TextView sendCode = new TextView(RuntimeEnvironment.getApplication());
        new CodeCountDownTimer(sendCode, false).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", sendCode.getText().toString());
        assertTrue(sendCode.isEnabled());
    }

    @Test
    public void aCountdownThatEndsHidesTheClock() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimeTextView clock = new TimeTextView(activity);
        activity.setContentView(clock);
        shadowOf(Looper.getMainLooper()).idle();
        clock.startCountdown(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.INVISIBLE, clock.getVisibility());
    }

    @Test
    public void aCountdownOfMoreThanADayGoesOnIntoTheDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimeTextView clock = new TimeTextView(activity);
        activity.setContentView(clock);
        shadowOf(Looper.getMainLooper()).idle();
        clock.startCountdown(24 * 60 * 60 + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("23:59:59", clock.getText().toString());
    }

    @Test
    public void aCountdownShowsTheColoursItIsGiven() {
        TextView sendCode = new TextView(RuntimeEnvironment.getApplication());
        new CodeCountDownTimer(sendCode, R.string.send, 0xfffdfdfd, 0xff666666).start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xff666666, sendCode.getCurrentTextColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(0xfffdfdfd, sendCode.getCurrentTextColor());
    }

    @Test
    public void hidingTheThreeBarsLeavesTheThirdHiddenToo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        FrameLayout top = new FrameLayout(activity);
        FrameLayout bottom = new FrameLayout(activity);
        View gifts = new View(activity);
        screen.addView(top, 100, 20);
        screen.addView(bottom, 100, 20);
        screen.addView(gifts, 100, 20);
        activity.setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();
        ViewAnimations.hideAllThree(top, bottom, gifts);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.GONE, gifts.getVisibility());
    }

    @Test
    public void theWebPagesBridgeTellsTheUserOnlyToTheAppsOwnPage() throws Exception {
        ActivityController<Activity> home = AppDriver.launch();
        AccountEndpoints.User user = new AccountEndpoints.User("13900005701", "305701");
        AccountEndpoints.users.put(user.phone, user);
        RoomSupport.signIn(user);
        String token = AppKernelManager.localUser.getToken();
        assertTrue(token != null && !token.isEmpty());
        ActivityController<FuwutiaokuanFragment> terms = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), FuwutiaokuanFragment.class));
        WebView page = terms.get().findViewById(R.id.wv_guanzhu);
        Object bridge = shadowOf(page).getJavascriptInterface("wuta_app");
        // the page loads, and the WebView keeps it in its history
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        assertEquals(token, askBridge(bridge, "getToken"));
        // the page is sent on to another site, which the WebView follows
        shadowOf(page).pushEntryToHistory("https://news.other.example/today.html");
        assertEquals("", askBridge(bridge, "getToken"));
        terms.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    /** Calls the bridge as a page's script does: on the WebView's bridge thread. */
    private static String askBridge(Object bridge, String name) throws Exception {
        Method method = bridge.getClass().getMethod(name);
        method.setAccessible(true);
        Object[] answer = new Object[1];
        Thread javaBridge = new Thread(() -> {
            try {
                answer[0] = method.invoke(bridge);
            } catch (ReflectiveOperationException e) {
                answer[0] = e;
            }
        }, "JavaBridge");
        javaBridge.start();
        assertTrue(AppDriver.waitFor(() -> !javaBridge.isAlive(), 10_000));
        return String.valueOf(answer[0]);
    }

    @Test
    public void aMainSeatsRowTakenForANumberedSeatIsLaidOutAsOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 4));
        AudioRecyclerAdapter seats = new AudioRecyclerAdapter(activity, 5, false);
        RecyclerView.ViewHolder fresh = seats.createViewHolder(list, 0);
        seats.bindViewHolder((AudioRecyclerAdapter.AudioViewHolder) fresh, 1);
        // the list takes the main seat's row for seat 1
        RecyclerView.ViewHolder recycled = seats.createViewHolder(list, 0);
        seats.bindViewHolder((AudioRecyclerAdapter.AudioViewHolder) recycled, 0);
        seats.bindViewHolder((AudioRecyclerAdapter.AudioViewHolder) recycled, 1);
        for (int id : new int[]{R.id.fl_audio, R.id.iv_audio_tou, R.id.iv_ani_sound}) {
            assertEquals(placement(fresh.itemView.findViewById(id)), placement(recycled.itemView.findViewById(id)));
        }
    }

    /** A view's size and its gravity or rules in its parent. */
    private static String placement(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        String size = params.width + "x" + params.height;
        if (params instanceof LinearLayout.LayoutParams) {
            return size + " gravity " + ((LinearLayout.LayoutParams) params).gravity;
        }
        return size + " rules " + Arrays.toString(((RelativeLayout.LayoutParams) params).getRules());
    }

    @Test
    public void stoppingAPlayingAnimationTellsItsListenerOnce() {
        AtomicInteger finished = new AtomicInteger();
        TextureViewAnimation animation = awardAnimation("fonts", "Kai", finished);
        animation.start();
        assertTrue(AppDriver.waitFor(() -> animation.running, 10_000));
        animation.stop();
        AppDriver.waitFor(() -> finished.get() > 1, 2_000);
        assertEquals(1, finished.get());
    }

    @Test
    public void aShortAwardTitleIsDrawnInsideItsPlace() throws Exception {
        AtomicInteger finished = new AtomicInteger();
        TextureViewAnimation animation = awardAnimation("cancel", "Kai", finished);
        animation.start();
        assertTrue(AppDriver.waitFor(() -> finished.get() > 0, 10_000));
        Field surfaceCanvas = TextureViewAnimation.class.getDeclaredField("canvas");
        surfaceCanvas.setAccessible(true);
        ShadowCanvas drawn = shadowOf((Canvas) surfaceCanvas.get(animation));
        assertEquals(1, drawn.getTextHistoryCount());
        // the title's place starts at 148 of the 350-wide frame, here twice as wide
        assertTrue(String.valueOf(drawn.getDrawnTextEvent(0).x), drawn.getDrawnTextEvent(0).x >= 296);
    }

    /**
     * An award animation 700 px wide on its surface, with the frames of an assets folder (one a
     * file), a title and the times 5; the finishes its listener is told are counted.
     */
    private static TextureViewAnimation awardAnimation(String frames, String title, AtomicInteger finished) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextureViewAnimation animation = new TextureViewAnimation(activity);
        activity.setContentView(animation, new ViewGroup.LayoutParams(700, 800));
        shadowOf(Looper.getMainLooper()).idle();
        // the system hands the shown view its surface
        animation.onSurfaceTextureAvailable(new SurfaceTexture(0), 700, 800);
        animation.loadPathList(activity, frames);
        animation.setTitleAndNumber(title, "5");
        animation.setAnimationStateListener(new TextureViewAnimation.AnimationStateListener() {
            @Override
            public void onFinish() {
                finished.incrementAndGet();
            }

            @Override
            public void onStart() {
            }
        });
        return animation;
    }
}

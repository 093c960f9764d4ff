package com.zalveren.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ActivityStack;
import com.brirovio.sina.libcommon.utils.MessageSpamFilter;
import com.zalveren.library.commonlibrary.utils.WeakCache;
import com.zalveren.library.orm_library.db_utils.DBManager;
import com.zalveren.stubs.server.BackendServer;
import com.zalveren.ui_base.ui.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user would under Robolectric: starts it at the launcher, follows the
 * activities it starts, runs the services it starts, and waits for answers from the backend stand-in.
 */
public final class AppDriver {

    /** The services running, by class name, and the application they run in. */
    private static final Map<String, ServiceController<?>> services = new LinkedHashMap<>();
    private static Application servicesApp;
    /** How many of the application's recorded service starts have been run, and the last start id given. */
    private static int servicesStarted;
    private static int startIds;
    /** The activities the app has open (opened by {@link #open}), bottom first, as the system's task keeps them. */
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    private AppDriver() {
    }

    /**
     * Does the system's part for the services the app starts (Robolectric only records the
     * starts): each one is created at its first start and given every start command with the
     * app's intent; one that stopped itself is destroyed. Robolectric gives each test a new
     * application but keeps the process's static state (the app's started-once flags), so the
     * services running in the last test's application go on in the new one.
     */
    @SuppressWarnings("unchecked")
    private static void runStartedServices() {
        services.values().removeIf(service -> {
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                return true;
            }
            return false;
        });
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> starts = new ArrayList<>();
        if (app != servicesApp) {
            for (ServiceController<?> service : services.values()) {
                starts.add(service.getIntent());
                service.destroy();
            }
            services.clear();
            servicesApp = app;
            servicesStarted = 0;
        }
        List<Intent> started = shadowOf(app).getAllStartedServices();
        starts.addAll(started.subList(servicesStarted, started.size()));
        servicesStarted = started.size();
        for (Intent intent : starts) {
            String name = intent.getComponent().getClassName();
            ServiceController<?> service = services.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startIds);
        }
    }

    /** Whether the app has started the service and it runs. */
    public static boolean running(Class<? extends Service> service) {
        runStartedServices();
        return services.containsKey(service.getName());
    }

    /**
     * Lets the main looper, the services the app starts and the background threads run until the
     * condition holds (at most ms); the screens that finish meanwhile close as they would on a phone.
     */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            closeFinished();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();
        closeFinished();
        return condition.getAsBoolean();
    }

    /** The next activity the app starts, waited for up to ms, or null. */
    public static Intent nextStartedActivity(long ms) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, ms);
        return next[0];
    }

    /**
     * Opens the activity an intent names, as the system would: an instance already open is reused
     * as its launch mode and the intent's flags say (a singleTask activity or CLEAR_TOP finishes the
     * activities above it; a reused one is paused, gets the intent in onNewIntent and comes back),
     * else a new one is put on top. The one that was on top pauses first, and stops once a screen
     * that is not a floating window covers it.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(Intent intent) {
        try {
            closeFinished();
            String name = intent.getComponent().getClassName();
            int launchMode = RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(intent.getComponent(), 0).launchMode;
            boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                    || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
            boolean reuse = launchMode != ActivityInfo.LAUNCH_MULTIPLE || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
            int at = stack.size() - 1;
            while (at >= 0 && !stack.get(at).get().getClass().getName().equals(name)) {
                at--;
            }
            boolean found = at >= 0 && (clearTop || reuse && at == stack.size() - 1);
            ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (top != null && "RESUMED".equals(state(top))) {
                top.pause();
            }
            List<ActivityController<? extends Activity>> cleared = new ArrayList<>();
            if (found) {
                cleared.addAll(stack.subList(reuse ? at + 1 : at, stack.size()));
                stack.removeAll(cleared);
            }
            ActivityController<T> controller;
            if (found && reuse) {
                controller = (ActivityController<T>) stack.get(at);
                controller.newIntent(intent);
                toFront(controller);
            } else {
                controller = Robolectric.buildActivity((Class<T>) Class.forName(name), intent).setup();
                stack.add(controller);
            }
            for (int i = cleared.size() - 1; i >= 0; i--) {
                close(cleared.get(i));
            }
            if (stack.contains(top) && top != controller && !controller.get().getWindow().isFloating()) {
                top.stop();
            }
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            return controller;
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Does the system's part for the screens that finished themselves (or were destroyed): the one
     * on top pauses, the one below it comes back (restarted if it was stopped) and then the finished
     * ones are destroyed. The last process's screens (a test's new application) are gone.
     */
    private static void closeFinished() {
        stack.removeIf(open -> open.get().getApplication() != RuntimeEnvironment.getApplication());
        List<ActivityController<? extends Activity>> finished = new ArrayList<>();
        for (ActivityController<? extends Activity> open : stack) {
            if (open.get().isFinishing() || open.get().isDestroyed()) {
                finished.add(open);
            }
        }
        if (finished.isEmpty()) {
            return;
        }
        boolean onTop = finished.contains(stack.get(stack.size() - 1));
        stack.removeAll(finished);
        for (ActivityController<? extends Activity> done : finished) {
            if ("RESUMED".equals(state(done))) {
                done.pause();
            }
        }
        if (onTop && !stack.isEmpty()) {
            toFront(stack.get(stack.size() - 1));
        }
        for (ActivityController<? extends Activity> done : finished) {
            done.close();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Brings a screen back to the front: restarted if it was stopped, then resumed. */
    private static void toFront(ActivityController<? extends Activity> controller) {
        String state = state(controller);
        if ("STOPPED".equals(state)) {
            controller.restart();
        }
        if (!"RESUMED".equals(state)) {
            controller.resume();
        }
    }

    /** The lifecycle state the controller has taken the activity to (RESUMED, PAUSED, STOPPED, ...). */
    private static String state(ActivityController<? extends Activity> controller) {
        try {
            Field state = ActivityController.class.getDeclaredField("currentState");
            state.setAccessible(true);
            return String.valueOf(state.get(controller));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Finishes and destroys an activity, as the system does with one cleared off the task. */
    private static void close(ActivityController<? extends Activity> controller) {
        controller.get().finish();
        controller.close();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric keeps static state between tests of one run, where a phone starts a new process:
     * drop the app's process-wide caches so each test starts as a fresh install would.
     */
    private static void freshProcess() {
        WeakCache.getInstance().clear();
        ActivityStack.resetStack(null);
        AppKernelManager.localUser = null;
        try {
            Field instance = DBManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            // the room chat's send record (the last send's time on this test's restarted clock)
            instance = MessageSpamFilter.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            // ARouter is set up once and keeps the first test's Application for the routes
            // opened without a context: point it at this test's.
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the backend stand-in, opens the launcher and follows it to the next screen. */
    public static ActivityController<Activity> launch() {
        freshProcess();
        // as a phone, refuse to open an activity that the manifest does not list; the phone's own
        // screens that the app asks for are there: the permission prompt, the share sheet, the file picker, the crop screen, the camera
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        systemScreen(app.getPackageManager().getPermissionControllerPackageName(), "GrantPermissionsActivity",
                new IntentFilter("android.content.pm.action.REQUEST_PERMISSIONS"));
        systemScreen("android", "ChooserActivity", new IntentFilter(Intent.ACTION_CHOOSER));
        IntentFilter pick = new IntentFilter(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            pick.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        systemScreen("com.android.documentsui", "PickActivity", pick);
        systemScreen("com.android.gallery3d", "filtershow.crop.CropActivity", IntentFilter.create("com.android.camera.action.CROP", "image/*"));
        systemScreen("com.android.camera2", "CaptureActivity", new IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE));
        BackendServer.start();
        stack.clear();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextStartedActivity(30_000);
        if (next == null) {
            throw new AssertionError("the splash screen opened nothing");
        }
        ActivityController<Activity> home = open(next);
        splash.pause().stop().destroy();
        return home;
    }

    /** A screen of the phone's own (not the app's) that takes the filter's intents. */
    private static void systemScreen(String packageName, String name, IntentFilter filter) {
        ComponentName screen = new ComponentName(packageName, packageName + "." + name);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(screen);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(screen, filter);
    }

    /** The activity's fragments and, after each added one, those of its own (child) fragment manager. */
    public static List<Fragment> fragments(FragmentActivity activity) {
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i).isAdded()) {
                fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
            }
        }
        return fragments;
    }

    /** The view with the id in any window the app shows (dialogs and popups too), or null. */
    public static View findInWindows(int id) {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View found = find(window, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts, false);
        return texts;
    }

    /** The same, only of the views on the screen now (not the pages off to the side). */
    public static List<String> onScreenTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts, true);
        return texts;
    }

    private static void collect(View view, List<String> texts, boolean onScreen) {
        if (view.getVisibility() != View.VISIBLE || onScreen && !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, onScreen);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

/*
 * Holds static state shared by owner-drawn nodes: the application context, a background
 * HandlerThread whose looper callers can use, screen size, unit conversion, the frame delay and a
 * list of sprites for hit tests. init must run first, because most methods read appContext or
 * fpsCounter, and it starts at one frame per second. startFrameLoop raises the rate to fpsTarget,
 * or to the measured rate when that is above 30, and sends message 1 to each registered Handler
 * after one frame delay. pauseFrameLoop sets the delay to 5 seconds. lastTick throttles both.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SpriteManager2 {
    /**
     * Default target; it is replaced whenever the measured rate exceeds 30.
     */
    private static int fpsTarget = 40;
    private static Context appContext;
    private static int frameDelay;
    private static HandlerThread renderThread;
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Weak references keep registration from holding handlers alive; cleared ones are skipped in
     * notifyHandlers.
     */
    private static List<WeakReference<Handler>> handlers;
    private static FpsCounter fpsCounter;
    private static boolean started;
    static List<DrawNode> sprites;

    public static void init(Context context) {
        // Only the first call takes effect, and it keeps the application context rather than the
        // context passed in.
        if (appContext != null)
            return;
        appContext = context.getApplicationContext();
        renderThread = new HandlerThread("owndraw", Process.THREAD_PRIORITY_BACKGROUND);
        renderThread.start();
        fpsCounter = new FpsCounter();
        setFrameRate(1);

    }


    public static String getString(int id) {
        return appContext.getString(id);
    }

    public static Looper getLooper() {
        if (renderThread != null) {
            return renderThread.getLooper();
        }
        return null;
    }

    public static int getFps() {
        // A delay of 25 gives 40; after a pause the delay is 5000, and integer division gives 0.
        return 1000 / frameDelay;
    }

    public static int getFrameDelay() {
        return frameDelay;
    }

    public static Context getContext() {
        return appContext;
    }

    public static int getScreenHeight() {
        if (screenHeight == 0) {
            // Read once from the display metrics and cached in the field.
            screenHeight = SpriteManager2.getContext().getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    public static int getScreenWidth() {
        if (screenWidth == 0) {
            screenWidth = SpriteManager2.getContext().getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    public static void notifyHandlers() {
        if (handlers == null || handlers.size() == 0) {
            return;
        }
        for (WeakReference<Handler> handler : handlers) {
            if (handler.get() != null) {
                // Removing the pending message first leaves at most one pending message 1 per
                // handler after repeated calls.
                handler.get().removeMessages(1);
                handler.get().sendEmptyMessageDelayed(1, getFrameDelay());
            }
        }
    }

    public static void release() {
        // Cached bitmaps are recycled even while nodes still point at them;
        // CircleBitmapSprite.onDraw skips recycled bitmaps.
        BitmapCache.getInstance().recycleAll();
        sprites = null;
    }

    static long lastTick;

    public static void startFrameLoop() {
        if (started) {
            return;
        }
        long currentTick = System.currentTimeMillis();
        // A call less than a second after the previous tick only moves lastTick, so a burst of
        // calls keeps putting the start off until a call arrives a full second after the one
        // before.
        if (currentTick - lastTick < 1000) {
            lastTick = currentTick;
            return;
        }
        int newFps = (int) fpsCounter.getFps();
        // A measured 50 becomes the target; a measured 25 keeps the previous target.
        if (newFps > 30) {
            fpsTarget = newFps;
        }
        setFrameRate(fpsTarget);
        notifyHandlers();
        // The reset makes the next measurement cover only frames from the running loop.
        fpsCounter.reset();
        lastTick = currentTick;
        started = true;
    }

    public static float pxToDp(float px) {
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        return px / dm.density;
    }

    public static void setFrameRate(int fps) {
        if (fps < 0) {
            return;
        }
        // The delay is in milliseconds; 40 fps gives 25.
        frameDelay = 1000 / fps;
    }

    public static void pauseFrameLoop() {
        if (!started) {
            return;
        }
        long currentTick = System.currentTimeMillis();
        // A pause within 2 seconds of the last start is ignored, so a quick start then pause keeps
        // the loop running.
        if (currentTick - lastTick < 2 * 1000) {
            return;
        }
        frameDelay = 5 * 1000;
        started = false;
    }

    public static void registerHandler(Handler handler) {
        if (handlers == null) {
            handlers = new ArrayList<>();
        }
        handlers.add(new WeakReference<>(handler));
    }

    @SuppressWarnings("deprecation")
    public static int getColor(int id) {
        return appContext.getResources().getColor(id);
    }

    public static float dpToPx(float dp) {
        return convertUnit(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    protected static float convertUnit(int complexUnit, float v) {
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        switch (complexUnit) {
            case TypedValue.COMPLEX_UNIT_PX:
                break;
            case TypedValue.COMPLEX_UNIT_DIP:
                v = v * dm.density;
                break;
            case TypedValue.COMPLEX_UNIT_SP:
                v = v * dm.scaledDensity;
                break;
            case TypedValue.COMPLEX_UNIT_PT:
                // A point is 1/72 inch, and a millimetre below is 1/25.4 inch.
                v = v * dm.xdpi * 0.013888889f;
                break;
            case TypedValue.COMPLEX_UNIT_IN:
                v = v * dm.xdpi;
                break;
            case TypedValue.COMPLEX_UNIT_MM:
                v = v * dm.xdpi * 0.03937008f;
                break;
            default:
                // Unknown units convert to 0.
                return 0;
        }
        return v;
    }

    public static void countFrame() {
        fpsCounter.tick();
    }

    public static void addSprite(DrawNode sprite) {
        if (sprites == null) {
            sprites = new ArrayList<>();
        }
        sprites.add(sprite);
    }

    /**
     * Returns the first visible sprite in insertion order whose bounds contain the point, or null
     * when none does or no sprite was added.
     */
    public static DrawNode findSpriteAt(float x, float y) {
        if (sprites == null) {
            return null;
        }
        DrawNode r = null;
        for (DrawNode sprite : sprites) {
            if (!sprite.isVisible()) {
                continue;
            }
            if (sprite.getBounds().contains(x, y)) {
                r = sprite;
                break;
            }
        }
        return r;
    }
}

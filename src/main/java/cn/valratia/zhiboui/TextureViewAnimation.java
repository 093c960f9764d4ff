/*
 * Plays a frame-by-frame bitmap animation on a transparent TextureView and draws a title and a row
 * of digit images over each frame. start() launches a loader thread with its own Looper. That
 * thread decodes the first preloadCount frames of pathList and then starts a drawing thread. Each
 * frame index the drawing thread shows is sent back to the loader, which evicts that frame and
 * decodes the one preloadCount ahead, wrapping around in loop mode. The two threads and stop()
 * share frameCache under this view's lock, and drawing needs the Surface created in
 * onSurfaceTextureAvailable.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.brirovio.sina.libcommon.R;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import cn.valratia.main.AppInitializer;

public class TextureViewAnimation extends TextureView implements TextureView.SurfaceTextureListener {
  private static final String TAG = TextureViewAnimation.class.getSimpleName();

  // 是否是从assets读取数据
  private boolean fromAssets = false;

  // 播放模式：播一次 播多次
  private int playMode = MODE_ONCE;
  // 播放模式：播一次
  public static final int MODE_ONCE = 1;

  // 播放模式：播多次
  public static final int MODE_LOOP = 2;
  // 标识动画是否正在播放 为true时不会重新开始播放
  public volatile boolean running = false;
  // 动画帧间隔(ms)
  private int frameDelayMs = 100;
  // 帧缓存: the loader thread, the animation thread and stop() use it under this view's lock
  private SparseArray<Bitmap> frameCache;
  // 预加载帧数
  private int preloadCount = 5;
  // 从assets获取path的管理者
  private AssetManager assets;
  // 所有帧保存在本地 并记录所有帧的path存入pathList列表
  private List<String> pathList;
  // 动画总帧数
  private int frameCount;
  // 控制动画播放的线程
  private Thread animThread;
  // handler msg ~ 开始
  private final int MSG_START = -1;
  // handler msg ~ 结束
  private final int MSG_STOP = -2;
  // 用于管理动画的状态
  private AnimationStateListener listener;
  // 子线程中的handler,用于预加载帧图片
  private Handler handler;
  // 动画当前帧值
  private int frameIndex = 0;
  // View 宽度
  private int viewWidth;
  /**
   * Ratio of the measured width to a 350 px reference width; the title and digit coordinates below
   * are in that reference space and are multiplied by this when drawn. A 700 px wide view gives
   * 2.0, and it stays 0 until the first layout pass.
   */
  private float scale;


  public TextureViewAnimation(Context context) {
    super(context);
    init(context);
  }

  public TextureViewAnimation(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public TextureViewAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * 初始化动画
   */
  public void init(Context context) {

    frameCache    = new SparseArray<>();

    // 设置 View 透明，否则直接盖在窗口就不好看了
    setOpaque(false);

    setSurfaceTextureListener(this);

    // 获取 View 宽度 计算文字缩放比
    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        viewWidth = getMeasuredWidth();
        scale = viewWidth / 350.0f;
      }
    });

    // 初始化画笔
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // textSize is a field initializer, so it is already resolved from resources by the time a
    // constructor calls init.
    paint.setTextSize(textSize);
    paint.setColor(Color.WHITE); //设置画笔的颜色
  }

  /**
   * 从assets加载动画帧图片
   * @param context
   * @param folder 帧所在assets目录
   */
  public void loadPathList(Context context, @NonNull final String folder) {
    assets = context.getAssets();
    try {
      // The names are relative to folder, so each is prefixed with it below; an empty folder
      // returns and leaves pathList and fromAssets as they were.
      String[] list = assets.list(folder);
      if (list.length == 0) {
        return;
      }
      for (int i = 0; i < list.length; i++) {
        list[i] = folder + File.separator + list[i];
      }
      pathList = Arrays.asList(list);
      fromAssets = true;
    } catch (IOException e) {
      e.getMessage();
      e.printStackTrace();
    }
  }

  /**
   * Starts the animation.
   */
  public void start() {
    if (running) {
      return;
    }
    if (pathList == null) {
      // pathList is filled only by loadPathList, so start must follow a successful loadPathList.
      throw new NullPointerException("pathList can not be null.");
    }
    if (pathList.size() == 0) {
      return;
    }
    // For plain file paths only the first frame's existence is checked before playback.
    if (!fromAssets && !new File(pathList.get(0)).exists()) {
      return;
    }

    // 计算所有帧图片总数
    frameCount = pathList.size();
    // 开启handler message
    startHandlerThread();
  }

  /**
   * Starts the handler thread that preloads frames and then plays the animation.
   */
  private void startHandlerThread() {

    new Thread() {
      @Override
      public void run() {
        super.run();
        // The looper gives this thread a message queue, so the frame loads that the drawing thread
        // requests are decoded here one at a time, off the UI and drawing threads.
        Looper.prepare();
        // handler is assigned before MSG_START is handled, and handling MSG_START is what starts
        // the drawing thread, so drawFrame always finds a handler to send to.
        handler = new Handler(Looper.myLooper()) {
          @Override
          public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int what = msg.what;

            // MSG_START and MSG_STOP are negative so they never clash with frame indices, which
            // arrive as what values of 0 or more.
            if (what == MSG_STOP) {
              // 关闭线程
              onFrameMessage(MSG_STOP);
              // 结束当前子线程的looper
              getLooper().quit();
            }
            else {
              // 加载后续帧
              onFrameMessage(what);
            }
          }
        };
        // 初始化动画
        onFrameMessage(MSG_START);
        // Blocks until stop() or the handling of MSG_STOP quits this looper.
        Looper.loop();
      }
    }.start();
  }

  private void startAnimationThread() {
    if (listener != null) {
      listener.onStart();
    }

    // running is set before the thread starts so its loop condition holds on entry; stop() or the
    // end of a once-mode run clears it to end the loop.
    running = true;
    frameIndex = 0;
    animThread = new Thread() {
      @Override
      public void run() {
        super.run();
        while (running) {
          try {
            long start = System.currentTimeMillis();
            drawFrame();
            // Sleeps whatever is left of frameDelayMs after drawing, never a negative time: with
            // the default 100 ms, a 30 ms draw sleeps 70 ms and a 120 ms draw sleeps 0.
            long waite = frameDelayMs - (System.currentTimeMillis() - start) > 0 ? frameDelayMs - (System.currentTimeMillis() - start)
                : 0;

            Thread.sleep(waite);
          } catch (Exception e) {
            // stop() interrupts a sleeping thread; the InterruptedException lands here and the
            // loop then sees running as false.
            e.printStackTrace();
          }
        }
        clearCanvas();
      }
    };
    animThread.start();
  }

  /**
   * 管理动画的状态
   */
  public interface AnimationStateListener {
    /**
     * 结束
     */
    void onFinish();

    /**
     * 开始
     */
    void onStart();
  }

  /**
   * 处理handler消息
   * @param what 播放帧索引
   */
  private synchronized void onFrameMessage(int what) {
    if (what == MSG_START) { // 启动动画 预加载
      int i;
      // Decodes up to preloadCount frames synchronously before drawing begins, or every frame when
      // there are fewer.
      for (i = 0; i < preloadCount; i++) {
        if (pathList.size() > i) {
          frameCache.put(i, decodeFrame(pathList.get(i)));
        } else {
          break;
        }
      }
      startAnimationThread();
    } else if (what == MSG_STOP) {// 关闭线程
      stop();// 清空缓存
    } else if (playMode == MODE_ONCE) {// 一次模式
      // Once mode drops the frame just shown and decodes the one preloadCount ahead while that
      // index exists: with 20 frames and preloadCount 5, what 14 loads frame 19 and what 15 or
      // later loads nothing.
      if (what + preloadCount <= frameCount - 1) {
        frameCache.remove(what); // 移除旧图片 置空
        frameCache.put(what + preloadCount, decodeFrame(pathList.get(what + preloadCount))); // 添加对应的帧进cache
      }
    } else if (playMode == MODE_LOOP) { // 多次模式
      // Loop mode wraps the look-ahead index: with 20 frames, what 17 evicts frame 17 and loads
      // frame (17 + 5) % 20 = 2, ready for the next pass.
      if (what + preloadCount > frameCount - 1) {// 添加对应的帧进cache
        frameCache.remove(what);// 移除旧图片 置空
        frameCache.put((what + preloadCount) % frameCount, decodeFrame(pathList.get((what + preloadCount) % frameCount)));
      } else {
        frameCache.remove(what);
        frameCache.put(what + preloadCount, decodeFrame(pathList.get(what + preloadCount)));
      }
    }
  }

  /**
   * Returns {@link Bitmap} decoded from the given path.
   */
  private Bitmap decodeFrame(String path) {
    // A failed asset open gives null, as does a file BitmapFactory cannot decode; drawFrame treats
    // a null cache entry as not loaded yet.
    if (fromAssets) {
      try {
        return BitmapFactory.decodeStream(assets.open(path));
      } catch (IOException e) {
        e.getMessage();
        e.printStackTrace();
      }
      return null;
    } else {
      return BitmapFactory.decodeFile(path);
    }
  }

  private Surface surface;
  private Canvas canvas;
  private Rect bounds = new Rect();

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
    surface = new Surface(surfaceTexture);
    bounds.set(0, 0, width, height);
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    // bounds follows the surface's size, and every frame bitmap is scaled to fill it.
    bounds.set(0, 0, width, height);
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
    stop();
    // Returning false tells TextureView not to release the SurfaceTexture itself.
    return false;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

  }

  private Bitmap currentFrame;

  private final int textSize = AppInitializer.appContext.getResources().getDimensionPixelSize(R.dimen.anim_500_text_size);
  private final int digitWidth = 15;
  private final int digitHeight = 18;
  private final int textX = 148;
  private final int textY = 182;
  private final int textLineHeight = 20;
  private final int textMaxWidth = 40;
  private final int textGap = 5;

  private Paint paint;
  private String titleText = "";
  private Rect digitRect;


  private void drawFrame() {
    // In loop mode the index wraps, so with 20 frames an index of 20 becomes 0.
    if (playMode == MODE_LOOP && frameIndex >= frameCount) { // 多次模式
      frameIndex %= frameCount;
    }

    // Only once mode reaches this point: after the last frame, playback ends and MSG_STOP makes
    // the loader thread call stop() and quit its looper.
    if (frameIndex >= frameCount) {
      running = false;
      handler.sendEmptyMessage(MSG_STOP);
      clearCanvas();
      return;
    }

    synchronized (this) {
      currentFrame = frameCache.get(frameIndex, null);
    }
    // The loader may not have decoded this frame yet; frameIndex is not advanced, so the same
    // frame is tried again after the next delay.
    if (currentFrame == null) {
      clearCanvas();
      return;
    }

    // 通知加载下一张图片
    handler.sendEmptyMessage(frameIndex);

    canvas = surface.lockCanvas(bounds);
    if (canvas == null)return;

    // CLEAR erases the previous frame's pixels, so transparent parts of the new frame show what
    // lies under the non-opaque view.
    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

    //绘制当前帧数据
    canvas.drawBitmap(currentFrame, null, bounds, null);


    Point fontPoint = getFontSize();
    // A title wider than the scaled textMaxWidth scrolls across the frames. A narrower one is
    // centred in that width by the offset below.
    boolean visible = fontPoint.x > textMaxWidth * scale;
    int startX = (int) (textX * scale);
    int startY = (int) (textY * scale);
    float endX = (textX + 40) * scale;
    float endY = scale * textLineHeight + startY;
    // The title box spans textMaxWidth by textLineHeight reference units from (textX, textY); at
    // scale 2.0 that is 296,364 to 376,404.
    RectF fontRectF = new RectF(startX, startY, endX, endY);

    // 绘制标题文字 过宽时随帧滚动
    canvas.save();
    canvas.clipRect(fontRectF);
    Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
    float baseLineY = startY + (fontPoint.y - fontMetrics.top - fontMetrics.bottom) / 2;
    // For a narrow title this offset is negative and moves the text right: at scale 2.0 a 60 px
    // title gives (60 - 80) / 2 = -10, so it is drawn from 306 to 366, centred in 296 to 376.
    int startPointX = (int) ((fontPoint.x - textMaxWidth * scale) / 2.0f);
    if (visible) {
      // A wide title instead slides left as playback advances: a 120 px title over 20 frames is
      // shifted at frame 10 by 10 * (120 - 40) / 20 = 40.
      startPointX = frameIndex * (fontPoint.x - textMaxWidth) / frameCount;
    }
    canvas.drawText(titleText, startX - startPointX, baseLineY, paint);
    canvas.restore();


    {
      // 数字字符串长度
      char[] nums = numberText.toCharArray();
      // 数字静态图长度
      int bitmapLength = digitHeight + digitWidth * nums.length;

      Bitmap numBitmap;
      // 数字起点x
      int numberStartX = (int) ((currentFrame.getWidth() - bitmapLength) / 2 * scale);

      // Runs one step past the last digit to draw the trailing sign. For "12" the row is 18 + 2 *
      // 15 = 48 units wide, and it is centred by halving the frame bitmap's width minus that
      // before scaling.
      for (int idx = 0; idx <= nums.length; idx++) {
        int numberLeft = (int) (numberStartX + (idx * digitWidth * scale));
        int numberTop = (int) (fontRectF.bottom + textGap);

        if (idx == nums.length) { // 最后一位 是个叉 “×”
          numBitmap = BitmapFactory.decodeResource(getResources(), digitResIds[digitResIds.length - 1]);
          digitRect = new Rect(numberLeft, numberTop, (int) (numberLeft + digitHeight * scale), (int) (numberTop + digitHeight * scale));
        }
        else {
          // Each character's numeric value indexes digitResIds directly, so numberText must hold
          // only the digits 0 to 9.
          int numberValue = Character.getNumericValue(nums[idx]);

          numBitmap = BitmapFactory.decodeResource(getResources(), digitResIds[numberValue]);
          digitRect = new Rect(numberLeft, numberTop, (int) (numberLeft + digitWidth * scale),  (int) (numberTop + digitHeight * scale));
        }

        canvas.drawBitmap(numBitmap, new Rect(0, 0, numBitmap.getWidth(), numBitmap.getHeight()), digitRect, null);
      }
    }


    surface.unlockCanvasAndPost(canvas);

    // The bitmap is recycled as soon as it is posted, so each decoded frame is drawn once.
    currentFrame.recycle();

    frameIndex++;
  }

  /**
   * 测量标题文字的宽高
   */
  private Point getFontSize() {
    Rect rect = new Rect();
    // An empty title measures 0 by 0, so it takes the centred path rather than scrolling.
    paint.getTextBounds(titleText.toCharArray(), 0, titleText.length(), rect);
    int width = rect.width();
    int height = rect.height();
    return new Point(width, height);
  }


  public void setAnimationStateListener(AnimationStateListener listener) {
    this.listener = listener;
  }

  /**
   * Stops the animation and clears the frame cache.
   */
  public synchronized void stop() {
    // Resets frameIndex and empties the cache so that start can play again.
    running = false;
    frameIndex = 0;
    frameCache.clear();

    // The loader's looper is ended here rather than sent MSG_STOP, which would run stop() (and
    // onFinish) again on the loader thread.
    if (handler != null) {
      handler.getLooper().quit();
    }
    if (animThread != null) {
      // Wakes the drawing thread from its sleep so it sees running as false without waiting out
      // the delay.
      animThread.interrupt();
    }
    if (listener != null) {
      // onFinish runs on whichever thread called stop(): the loader thread after a once-mode run,
      // the UI thread when the surface is destroyed, or a direct caller.
      listener.onFinish();
    }
  }

  public void clearCanvas() {
    try {
      // Exceptions, including those from a surface not yet created, are printed and ignored.
      canvas = surface.lockCanvas(bounds);
      canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
      surface.unlockCanvasAndPost(canvas);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The animation thread reads these on every frame, so set them before start to show them from
   * the first frame.
   */
  public void setTitleAndNumber(String title, String number) {
    this.titleText = title;
    this.numberText = number;
  }



  // 0~9 及 叉
  private final int[] digitResIds = new int[]{R.mipmap.number_times_0, R.mipmap.number_times_1, R.mipmap.number_times_2,
          R.mipmap.number_times_3, R.mipmap.number_times_4, R.mipmap.number_times_5, R.mipmap.number_times_6, R.mipmap.number_times_7,
          R.mipmap.number_times_8, R.mipmap.number_times_9, R.mipmap.number_times};
  private String numberText = "";
}

/*
 * Spawns floating like icons as child sprites of this node. Each computeAlpha call that clears a
 * 50 ms throttle adds one sprite at the bottom centre. The sprite then moves along a curve to a
 * random point on the top edge while it fades, and it is finished when its animation ends.
 * Construction sizes the icons, fixes the travel area from the node's size and calls
 * runAnimations. That method fetches a server time on a background thread and passes it through a
 * weakly bound handler to loadImageUrls on the looper from SpriteManager2. When that time lies
 * inside the local user's like-image date window, later sprites are given cached image paths.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.ZanImageUpdate;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppPaths;
import com.brirovio.sina.libcommon.widget.ownerdraw.BezierEvaluator;
import com.brirovio.sina.libcommon.widget.ownerdraw.CircleBitmapSprite;
import com.brirovio.sina.libcommon.widget.ownerdraw.DrawNode;
import com.brirovio.sina.libcommon.widget.ownerdraw.SpriteManager2;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class FloatingLikeView extends DrawNode {
    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * Filled in initialize with the four instances above; createAnimator picks one at random for
     * each sprite.
     */
    private Interpolator[] interpolators;

    /**
     * Half the icon size, rounded down to an even number in initialize; it offsets the start point
     * so the icon sits on the bottom edge.
     */
    private int iconHalfWidth;
    private int iconHalfHeight;

    private int[] iconIds;
    /**
     * Null until loadImageUrls finds the server time inside the like-image window; once set, each
     * new sprite gets one of these paths at random.
     */
    private String[] zanImageUrls;

    private Random random = new Random();

    /**
     * Time of the last emitted sprite; computeAlpha updates it and canEmit only reads it.
     */
    long lastEmitTime = 0;
    /**
     * Copied once from the node's width and height in initialize, so later size changes do not
     * reach them.
     */
    private int screenWidth, screenHeight;

    /**
     * Set at the start of initialize; computeAlpha does nothing while it is false.
     */
    private boolean initialized;

    public FloatingLikeView(float hotInfoLeft, float hotInfoTop, float hotWidth, float hotHeight) {
        super(hotInfoLeft, hotInfoTop, hotWidth, hotHeight);
        initialize();
    }

    @Override
    public boolean isDrawable() {
        // Drawn only while at least one sprite is present as a child.
        return children != null && children.size() > 0;
    }

    public void computeAlpha() {
        if(!initialized) {
            return;
        }

        long nowTime = System.currentTimeMillis();
        // Throttle to one sprite per 50 ms: a call 30 ms after the last emit returns without
        // touching lastEmitTime.
        if(nowTime - lastEmitTime < 50) {
            return;
        }
        lastEmitTime = nowTime;
        try {
            if (iconIds == null || iconIds.length <= 0) return;
            // Starts at the horizontal centre with its bottom on the node's bottom edge and uses a
            // random one of the six icons.
            CircleBitmapSprite heart = new CircleBitmapSprite((int) getWidth() / 2, (int) getHeight() - iconHalfHeight, iconHalfWidth, iconHalfHeight, iconIds[random.nextInt(iconIds.length)], false, 0);

            if (zanImageUrls != null && zanImageUrls.length > 0) {
                heart.setImagePath(zanImageUrls[random.nextInt(zanImageUrls.length)]);
            }

            heart.setAnchorMode(ANCHOR_PARENT);
            addChild(heart);
            Animator animator = createAnimator(heart);
            // Once the whole animation ends, EndListener calls finish on the sprite.
            animator.addListener(new EndListener(heart));
            animator.start();
        }catch (Exception e){

        }
    }

    private Animator createAnimator(DrawNode target) {
        AnimatorSet set = createSetAnimator(target);
        ValueAnimator valueAnim = createMoveAnimator(target);
        AnimatorSet finalSet = new AnimatorSet();
        finalSet.playSequentially(set);
        finalSet.playSequentially(set, valueAnim);
        // AnimatorSet hands this interpolator to its child animations, so each sprite rises with
        // one of four pacing curves.
        finalSet.setInterpolator(interpolators[random.nextInt(interpolators.length)]);
        finalSet.setTarget(target);
        return finalSet;
    }

    private ValueAnimator createMoveAnimator(DrawNode target) {
        BezierEvaluator evaluator = new BezierEvaluator(randomPoint(2), randomPoint(1));
        int width =(int) getWidth();
        // Random.nextInt needs a positive bound, so a zero width falls back to 10 and the end x
        // then lands in 0..9.
        if(width <= 0)
            width = 10;
        // Runs from the bottom centre to a random x on the top edge (y = 0); for a width of 400
        // and a half width of 40, the start x is (400 - 40) / 2 = 180.
        ValueAnimator valueAnim = ValueAnimator.ofObject(evaluator, new PointF((screenWidth - iconHalfWidth) / 2, screenHeight - iconHalfHeight), new PointF(random.nextInt(width), 0));
        valueAnim.addUpdateListener(new UpdateListener(target));
        valueAnim.setTarget(target);
        valueAnim.setDuration(3000);
        return valueAnim;
    }

    /**
     * Moves the sprite to each evaluated point and fades it by the animated fraction, so at a
     * fraction of 0.5 the alpha is 0.5.
     */
    private class UpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private DrawNode target;

        public UpdateListener(DrawNode target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // 获取运行的点坐标
            PointF currentPoint = (PointF) animation.getAnimatedValue();
            target.setLeft(currentPoint.x);
            target.setTop(currentPoint.y);
            // 透明度效果
            target.setAlpha(1 - animation.getAnimatedFraction());
        }

    }

    /**
     * Random control point: x in [0, width - 10) and y in [0, height - 100), divided by scale with
     * integer division. With a height of 600 and a scale of 2, y falls in 0..249. Non-positive
     * ranges fall back to 10 and 100 so that nextInt gets a positive bound.
     */
    private PointF randomPoint(int scale) {
        PointF pointF = new PointF();
        int rannge = screenWidth - 10;
        if(rannge <= 0)
            rannge = 10;
        pointF.x = random.nextInt(rannge);
        rannge = screenHeight - 100;
        if(rannge <= 0)
            rannge = 100;
        pointF.y = (random.nextInt(rannge)) / scale; // 缩放 Y 坐标
        return pointF;
    }

    /**
     * Half-second linear set bound to the target; no child animations are added here, and
     * createAnimator places it before the move.
     */
    private AnimatorSet createSetAnimator(final DrawNode target) {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.setInterpolator(new LinearInterpolator());
        set.setTarget(target);
        return set;
    }

    private void initialize() {
        initialized = true;
        // Only the first icon is measured; its size is used for all six icons.
        Drawable iconDraw =  SpriteManager2.getContext().getResources().getDrawable(R.mipmap.icon_like1);
        iconIds = new int[] { R.mipmap.icon_like1, R.mipmap.icon_like2, R.mipmap.icon_like3, R.mipmap.icon_like4, R.mipmap.icon_like5, R.mipmap.icon_like6 };
        // Integer division keeps the half size even: an intrinsic height of 90 gives 90 / 4 * 2 =
        // 44.
        iconHalfHeight = iconDraw.getIntrinsicHeight() / 4 * 2;
        iconHalfWidth = iconDraw.getIntrinsicWidth() / 4 * 2;
        interpolators  = new Interpolator[4];
        interpolators[0] = linearInterpolator;
        interpolators[1] = accelerateInterpolator;
        interpolators[2] = decelerateInterpolator;
        interpolators[3] = accelerateDecelerateInterpolator;
        // Read only here; a node with no size yet leaves both values at 0, and the fallbacks in
        // randomPoint then apply.
        screenWidth = (int) getWidth();
        screenHeight = (int) getHeight();

        runAnimations();
    }

    private class EndListener extends AnimatorListenerAdapter {

        private DrawNode target;

        public EndListener(DrawNode target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            target.finish();
        }

    }

    Handler handler = null;

    /**
     * Drops the handler and returns unless the local user has like info. Otherwise it makes sure a
     * TimeHandler exists, fetches a server time on a new thread and posts it as message 0.
     */
    public void runAnimations(){
        InfoLocalUser loaclInfo = AppKernelManager.localUser;
        if(loaclInfo == null || loaclInfo.getZanInfo() == null) {
            handler = null;
            return;
        }
        if(handler == null) {
            // The handler holds this view only weakly, so a pending message does not keep the view
            // alive.
            handler = new TimeHandler(SpriteManager2.getLooper(), new WeakReference<FloatingLikeView>(this));
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://www.baidu.com");
                    URLConnection conn = url.openConnection();
                    conn.connect();
                    Message message = new Message();
                    message.what = 0;
                    // URLConnection.getDate gives the response Date header in milliseconds since
                    // the epoch, or 0 when the header is absent.
                    message.obj = conn.getDate();
                    if (conn instanceof HttpURLConnection) {
                        ((HttpURLConnection) conn).disconnect();
                    }
                    handler.sendMessage(message);
                } catch (Exception e) {
                    // A network failure is only logged; no message is sent and zanImageUrls keeps
                    // its current value.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Passes the server time to loadImageUrls on the looper the handler was built with, and
     * ignores the message once the view has been collected.
     */
    private static class TimeHandler extends Handler{

        WeakReference<FloatingLikeView> activityRef;

        public TimeHandler(Looper looper, WeakReference<FloatingLikeView> activityRef){
            super(looper);
            this.activityRef = activityRef;
        }

        @Override
        public void handleMessage(Message msg) {
            if(activityRef.get() == null)return;
            if(msg.what == 0) {
                activityRef.get().loadImageUrls((Long) msg.obj);
            }
        }
    }


    /**
     * True only when strictly more than 50 ms have passed since the last emit.
     */
    public boolean canEmit(){
        if(System.currentTimeMillis() - lastEmitTime > 50)
            return true;
        return false;
    }

    /**
     * Parses a yyyy-MM-dd day to the millisecond of its local midnight; unparseable text is logged
     * and yields 0.
     */
    private long parseDate(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(dateStr);

        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return date == null ? 0 : date.getTime();
    }

    /**
     * Builds paths only when the like info has images and both dates parse to nonzero times with
     * start <= serverTime <= end. The image entries are counted but not read: three images give
     * paths ending in imageZanFormWeb0, 1 and 2.
     */
    private void loadImageUrls(long serverTime){
        InfoLocalUser loaclInfo = AppKernelManager.localUser;
        if(loaclInfo.getZanInfo() != null && loaclInfo.getZanInfo().imgUrl != null
                && loaclInfo.getZanInfo().imgUrl.size() > 0 && loaclInfo.getZanInfo().imgUrl.size() > 0)
        {
            long startTime = 0;
            long endTime = 0;
            if(AppKernelManager.localUser.getZanInfo() != null) {
                startTime = parseDate(AppKernelManager.localUser.getZanInfo().dt_start);
                endTime = parseDate(AppKernelManager.localUser.getZanInfo().dt_end);
            }
            // The end day parses to its midnight, so a server time later on that day falls outside
            // the window. A missing Date header (0) comes before any start day after the epoch.
            if(startTime != 0 && endTime != 0 && startTime <= serverTime && serverTime <= endTime){
                List<ZanImageUpdate.ImageInfo> lists = AppKernelManager.localUser.getZanInfo().imgUrl;
                zanImageUrls = new String[lists.size()];
                for(int i = 0; i < lists.size(); i++)
                {
                    zanImageUrls[i] =  AppPaths.giftCacheDir + "/res/imageZanFormWeb" + i;
                }
            }
        }
        // Once paths exist the handler is dropped, so the next runAnimations call builds a fresh
        // one.
        if(zanImageUrls != null && zanImageUrls.length > 0){
            handler = null;
        }
    }
}

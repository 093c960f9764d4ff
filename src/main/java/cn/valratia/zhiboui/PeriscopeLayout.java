/*
 * Shows floating "like" icons. Each addLike call adds a 32dp ImageView at the bottom centre and
 * grows it from 0.2 to full scale and opacity over 500 ms. It then moves the icon along a Bezier
 * path with two random control points to a random spot on the top edge over 3000 ms, fading it
 * out, and removes it when the animation ends. The first addLike call only loads the default
 * icons, layout params and interpolators, and starts a background fetch of network time. When that
 * time arrives through dateHandler, loadZanImages swaps in cached event icons if the time falls
 * inside the user's like-image date range.
 */
package cn.valratia.zhiboui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.ZanImageUpdate;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppPaths;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class PeriscopeLayout extends RelativeLayout {
    /**
     * 动画的四个插值器
     */
    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * Filled by loadDrawables; createLikeAnimator picks one of the four at random for each like.
     */
    private Interpolator[] interpolators;
    private Random random = new Random();

    /**
     * 点赞图片参数设置
     */
    private RelativeLayout.LayoutParams iconLayoutParams;
    private int iconHeight;
    private int iconWidth;

    /**
     * 资源文件
     */
    private Drawable[] likeDrawables;
    /**
     * Set once loadDrawables has run; until then addLike only initialises and shows nothing.
     */
    private boolean initialized;
    /**
     * Cached in onMeasure and zero before the first measure pass, in which case randomPoint falls
     * back to its minimum ranges.
     */
    private int measuredWidth;
    private int measuredHeight;

    private Context context;

    /**
     * 收到网络时间后加载网络点赞图片
     */
    Handler dateHandler = new Handler() {
        // Runs on the looper of the thread that created the view, so likeDrawables is replaced
        // there rather than on the network thread. Message 0 carries the server time in
        // milliseconds as a Long.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadZanImages((Long) msg.obj);
                    break;
            }
        }
    };

    public PeriscopeLayout(Context context) {
        super(context);
        this.context = context;
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 加载默认的点赞图片并初始化飘动参数
     */
    private void loadDrawables() {
        Drawable like1 = getResources().getDrawable(R.mipmap.icon_like1);
        Drawable like2 = getResources().getDrawable(R.mipmap.icon_like2);
        Drawable like3 = getResources().getDrawable(R.mipmap.icon_like3);
        Drawable like4 = getResources().getDrawable(R.mipmap.icon_like4);
        Drawable like5 = getResources().getDrawable(R.mipmap.icon_like5);
        Drawable like6 = getResources().getDrawable(R.mipmap.icon_like6);
        likeDrawables = new Drawable[6];
        likeDrawables[0] = like1;
        likeDrawables[1] = like2;
        likeDrawables[2] = like3;
        likeDrawables[3] = like4;
        likeDrawables[4] = like5;
        likeDrawables[5] = like6;

        // Icons are 32dp square; the same size centres the start point in createPositionAnimator.
        iconHeight = ZhiboContext.dip2px(getContext(), 32.0F);
        iconWidth = ZhiboContext.dip2px(getContext(), 32.0F);
        //设置飘动view的宽高
        iconLayoutParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        //设置view与父布局的底部居中
        iconLayoutParams.addRule(CENTER_HORIZONTAL, TRUE);
        // Bottom-centre rules give the icon its first position; the position animator then sets X
        // and Y on every frame.
        iconLayoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        interpolators = new Interpolator[4];
        interpolators[0] = linearInterpolator;
        interpolators[1] = accelerateInterpolator;
        interpolators[2] = decelerateInterpolator;
        interpolators[3] = accelerateDecelerateInterpolator;
        initialized = true;
        // The network time fetch starts only after initialisation and only if the user has
        // like-image info.
        getDateFromWords();
    }

    /**
     * 距上次点赞超过50毫秒才能发布点赞
     */
    long lastLikeTime = 0;

    /**
     * Lets callers check the same 50 ms spacing that addLike enforces before calling it.
     */
    public boolean canAddLike() {
        return System.currentTimeMillis() - lastLikeTime > 50;
    }
    /**
     * 发布一个点赞飘动动画
     */
    public void addLike() {
        // The first call only initialises: it loads icons and starts the time fetch but adds no
        // view, so that like is not shown.
        if (!initialized) {
            loadDrawables();
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Throttle: with calls at t=1000 and t=1030 ms only the first shows; a call at t=1060
        // shows again.
        if (currentTimeMillis - lastLikeTime < 50) {
            return;
        }
        lastLikeTime = currentTimeMillis;
        try {
            ImageView iv = new ImageView(getContext());
            // The else branch rebuilds the six default icons when likeDrawables is empty, then
            // animates the same way.
            if(likeDrawables != null && likeDrawables.length > 0) {
                // Each like gets a random icon from the current set, which may be the network
                // icons after loadZanImages.
                Drawable drawable = likeDrawables[random.nextInt(likeDrawables.length)];
                iv.setImageDrawable(drawable);
                // All icons share this one LayoutParams instance.
                iv.setLayoutParams(iconLayoutParams);
                addView(iv);
                Animator animator = createLikeAnimator(iv);
                // Removing the ImageView after the whole set ends keeps finished icons from piling
                // up in the layout.
                animator.addListener(new LikeEndListener(iv));
                animator.start();
            }else{
                Drawable like1 = getResources().getDrawable(R.mipmap.icon_like1);
                Drawable like2 = getResources().getDrawable(R.mipmap.icon_like2);
                Drawable like3 = getResources().getDrawable(R.mipmap.icon_like3);
                Drawable like4 = getResources().getDrawable(R.mipmap.icon_like4);
                Drawable like5 = getResources().getDrawable(R.mipmap.icon_like5);
                Drawable like6 = getResources().getDrawable(R.mipmap.icon_like6);
                likeDrawables = new Drawable[6];
                likeDrawables[0] = like1;
                likeDrawables[1] = like2;
                likeDrawables[2] = like3;
                likeDrawables[3] = like4;
                likeDrawables[4] = like5;
                likeDrawables[5] = like6;
                Drawable drawable = likeDrawables[random.nextInt(likeDrawables.length)];
                iv.setImageDrawable(drawable);
                iv.setLayoutParams(iconLayoutParams);
                addView(iv);
                Animator animator = createLikeAnimator(iv);
                animator.addListener(new LikeEndListener(iv));
                animator.start();
            }
        } catch (Exception e) {

        }


    }


    /**
     * 在动画执行结束把View从Layout中移除
     */
    private class LikeEndListener extends AnimatorListenerAdapter {
        private View view;

        public LikeEndListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // removeView is the enclosing layout's method, so the icon leaves this
            // PeriscopeLayout.
            removeView(view);
        }
    }

    /**
     * 利用BezierEvaluator计算属性动画的ValueAnimator
     */
    private ValueAnimator createPositionAnimator(View target) {
        //设置贝塞尔曲线的两个控制点
        BezierEvaluator evaluator = new BezierEvaluator(randomPoint(2), randomPoint(1));
        //属性动画
        int width = getWidth() <= 0 ? 10 : getWidth();
        // The start point is bottom centre. For a 400x800 layout and a 96px icon, (400-96)/2 gives
        // (152, 704). The end is a random x in [0, width) on the top edge, and getWidth() falls
        // back to 10 before layout so nextInt gets a positive bound.
        ValueAnimator bezierAnimator = ValueAnimator.ofObject(evaluator, new PointF((measuredWidth - iconWidth) / 2, measuredHeight - iconHeight), new PointF(random.nextInt(width), 0));
        //为属性动画添加监听器     这里使用了内部类形式
        bezierAnimator.addUpdateListener(new LikeUpdateListener(target));
        //设置属性动画的目标值View 以及设置动画时间
        bezierAnimator.setTarget(target);
        // 3000 ms of travel; the fade in LikeUpdateListener follows this animator's fraction.
        bezierAnimator.setDuration(3000);
        return bezierAnimator;
    }

    /**
     * 在布局范围内随机产生贝塞尔曲线控制点
     */
    private PointF randomPoint(int i) {
        PointF pointF = new PointF();
        // Bounds are clamped so nextInt never gets zero or a negative value. A 400x800 layout
        // gives x in [0,390) and y in [0,700)/i; before measurement x is in [0,10) and y in
        // [0,100)/i.
        int width = (measuredWidth - 10) <= 0 ? 10 : (measuredWidth - 10);
        pointF.x = random.nextInt(width);
        int height = (measuredHeight - 100) <= 0 ? 100 : (measuredHeight - 100);
        // Integer division by i pulls the point upward: the first control point (i=2) lands in the
        // upper half of the range, and the second (i=1) can land anywhere in it.
        pointF.y = random.nextInt(height) / i;
        return pointF;
    }

    /**
     * 根据动画值更新位置，并使透明度从1缓变为0
     */
    private class LikeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private View target;

        public LikeUpdateListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The value is the PointF that BezierEvaluator produced for this frame; setX and setY
            // place the icon's top-left corner there.
            PointF pointF = (PointF) animation.getAnimatedValue();
            target.setX(pointF.x);
            target.setY(pointF.y);
            //随着动画进行  透明度逐渐减小
            target.setAlpha(1 - animation.getAnimatedFraction());
        }
    }

    /**
     * 合集动画（点赞图片的透明度和缩放同时由0.2变到1）
     */
    private AnimatorSet createAlphaScaleAnimator(View target) {
        // Runs first in createLikeAnimator. Alpha rises from 0.2 to 1 here, then
        // LikeUpdateListener fades it back to 0 during the travel.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.2f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        // The outer set's setInterpolator in createLikeAnimator is applied to all its child
        // animations, so the interpolator chosen there also governs this set.
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(alpha, scaleX, scaleY);
        set.setTarget(target);
        return set;
    }

    /**
     * 点赞标签动画
     */
    private Animator createLikeAnimator(View target) {
        AnimatorSet alphaScaleAnim = createAlphaScaleAnimator(target);
        ValueAnimator bezierValueAnimator = createPositionAnimator(target);

        AnimatorSet finalSet = new AnimatorSet();
        finalSet.playSequentially(alphaScaleAnim);
        // Scale and alpha play first, then the Bezier travel, about 3500 ms in all; the listener
        // added in addLike fires after both.
        finalSet.playSequentially(alphaScaleAnim, bezierValueAnimator);
        // One of the four interpolators, picked at random, varies the pacing of each icon.
        finalSet.setInterpolator(interpolators[random.nextInt(4)]);
        finalSet.setTarget(target);
        return finalSet;
    }

    /**
     * Reads the Date header of an HTTP response on a new thread and posts it to dateHandler as
     * message 0; that thread never touches the views. Without a local user or like info,
     * dateHandler is cleared instead.
     */
    public void getDateFromWords() {
        if(AppKernelManager.localUser != null && AppKernelManager.localUser.getZanInfo() != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //从网络获取当前时间
                            URL url = new URL("http://www.baidu.com");
                            URLConnection uc = url.openConnection();
                            uc.connect();
                            Message msg = new Message();
                            msg.what = 0;
                            // getDate returns the header time in ms, or 0 when the header is
                            // absent; 0 then fails the date-range check in loadZanImages.
                            msg.obj = uc.getDate();
                            if (uc instanceof HttpURLConnection) {
                                ((HttpURLConnection) uc).disconnect();
                            }

                            dateHandler.sendMessage(msg);
                        } catch (Exception e) {
                            // On failure this only logs, and the default icons stay in use.
                            e.printStackTrace();
                        }

                    }
                }).start();
        }else{
            dateHandler = null;
        }

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stored for randomPoint and the start point, which read these values rather than getWidth
        // or getHeight.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }
    /**
     * Parses a yyyy-MM-dd string as midnight in the default time zone.
     */
    private long parseDate(String data){
        SimpleDateFormat  sdf= new SimpleDateFormat("yyyy-MM-dd");

        java.util.Date date=null;
        try {
            date = sdf.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //解析失败时返回0，表示没有有效日期
        return date == null ? 0l : date.getTime();
    }
    /**
     * Uses the cached event images only when both dates parse and the network time lies in the
     * window. If dt_end parses to midnight E, any time up to E plus 86,400,000 ms minus 1 still
     * counts, so the end day is inclusive.
     */
    private void loadZanImages(long date) {
        Drawable[] tempDrawables = null;
        if(AppKernelManager.localUser.getZanInfo() != null && AppKernelManager.localUser.getZanInfo().imgUrl != null
                && AppKernelManager.localUser.getZanInfo().imgUrl.size() >0){
            int size = AppKernelManager.localUser.getZanInfo().imgUrl.size();
            if(size > 0) {
                long startDate = 0l;
                long finishDate = 0l;
                if (AppKernelManager.localUser.getZanInfo() != null) {
                    startDate = parseDate(AppKernelManager.localUser.getZanInfo().dt_start);
                    finishDate = parseDate(AppKernelManager.localUser.getZanInfo().dt_end);
                }
                if (startDate != 0l && finishDate != 0l && (startDate <= date) && (date < finishDate + 24L * 60 * 60 * 1000)) {
                    tempDrawables = new Drawable[size];
                    List<ZanImageUpdate.ImageInfo> temp = AppKernelManager.localUser.getZanInfo().imgUrl;
                    for(int i = 0; i < temp.size(); i++){
                        // Reads the i-th cached file by index, one per imgUrl entry.
                        Bitmap bitmap = BitmapFactory.decodeFile(AppPaths.giftCacheDir + "/res/imageZanFormWeb" + i);
                        Drawable drawable = new BitmapDrawable(bitmap);
                        tempDrawables[i] = drawable;
                    }
                }
            }
        }

        // Swaps the icon set only when images were built, then drops the handler; otherwise the
        // default icons stay.
        if(tempDrawables != null && tempDrawables.length > 0){
            likeDrawables = tempDrawables;
            dateHandler = null;
        }
    }
}

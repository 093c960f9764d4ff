package cn.valratia.zhiboutil;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.ViewUtils2;

/**
 * 动画拉伸工具类
 */
public class StretchLayoutHelper {
    /**
     * 缩回的宽度
     */
    private int collapsedWidth;
    /**
     * 不缩回的宽度
     */
    private int fullWidth;
    /**
     * 动画发生的View
     */
    private View animatedView;


    private final int ANIM_DURATION_MS = 200;// animation duration

    private View stretchView;

    private boolean stretched;

    public StretchLayoutHelper(View animatedView_, View stretchView_) {
        this.stretchView = stretchView_;
        this.animatedView = animatedView_;
        stretched = false;
        animatedView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                animatedView.getViewTreeObserver().removeOnPreDrawListener(this);
                collapsedWidth = animatedView.getMeasuredWidth();
                fullWidth = stretchView.getMeasuredWidth();
                if (fullWidth == 0) {
                    fullWidth = ViewUtils2.dpToPx(stretchView.getContext(), 60.0F);
                }
                return true;
            }
        });
    }
    /**
     * 拉伸动画
     */
    public void startStretch() {
        //当前的宽度到0
        Animation a = new StretchLayoutHelper.StretchAnimation(animatedView, collapsedWidth, 0);
        a.setDuration(ANIM_DURATION_MS);//设置时长
        a.setFillAfter(true);//动画结束后保持状态
        animatedView.startAnimation(a);
        stretched = true;
        AppLogger.logError("StretchLayoutUtil", "startStretch");

        ViewGroup.LayoutParams layoutParams = stretchView.getLayoutParams();
        if(fullWidth == 0){
            fullWidth =  ViewUtils2.dpToPx(stretchView.getContext(),60.0F);
        }
        layoutParams.width = fullWidth * 5/6;
        stretchView.setLayoutParams(layoutParams);
    }

    /**
     * 缩回动画
     */
    public void closeStretch() {


        Animation a = new StretchLayoutHelper.StretchAnimation(animatedView, 0, collapsedWidth);
        a.setDuration(ANIM_DURATION_MS);
        a.setFillAfter(true);
        animatedView.startAnimation(a);
        stretched = false;
        AppLogger.logError("StretchLayoutUtil", "closeStretch");

        ViewGroup.LayoutParams layoutParams = stretchView.getLayoutParams();
        if(fullWidth == 0){
            fullWidth =  ViewUtils2.dpToPx(stretchView.getContext(),60.0F);
        }
        layoutParams.width = fullWidth;
        stretchView.setLayoutParams(layoutParams);
    }

    public boolean isStretched() {
        return stretched;
    }

    private class StretchAnimation extends Animation {

        private View view;
        private int deltaWidth;
        private int fromWidth;


        public StretchAnimation(View view, int widthFrom, int widthTo) {
            this.fromWidth = widthFrom;
            this.deltaWidth = widthTo - this.fromWidth;
            this.view = view;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (view != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.width = (int) (fromWidth + deltaWidth * interpolatedTime);
                view.setLayoutParams(params);
            }
        }
    }



}

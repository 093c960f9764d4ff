/*
 * Computes sizes and positions for mic video windows. Positions are worked out on a virtual 16:9
 * canvas made by fitAspect, then shifted back by half of the canvas overflow so that the canvas
 * sits centered on the real screen. The content height is cached in a static field on first use
 * and reused by all later calls.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.layout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import com.gyf.immersionbar.ImmersionBar;
import com.brirovio.sina.libcommon.utils.ViewUtils2;

public class ScreenLayout {

    public static Point getVideoPosition(Activity activity,int gender){
        Point point = new Point();
        float screenWidth = (float) activity.getResources().getDisplayMetrics().widthPixels;
        // Called for its side effect of filling baseHeight; fitAspect then reads the static field,
        // and the returned value is ignored.
        getContentHeight(activity);

        PointF pointF = fitAspect(baseHeight,screenWidth);

        int [] location = new int[2];
        activity.getWindow().getDecorView().getLocationOnScreen(location);

        float y=0f;
        float x=0f;

        // Gender 3 picks one preset of canvas fractions, any other value picks the other. Example:
        // width 1080 and baseHeight 2000 give a canvas of 1125x2000; in the other branch x =
        // 1125*0.648 - 22.5 = 706 and y = 2000*0.59145427 - 0 = 1182.
        if(gender==3){
            y = pointF.y*0.36956522f-  (pointF.y - baseHeight) / 2.0f;

            x=pointF.x*0.68266666f-(pointF.x-screenWidth)/2.0f;

            point.x= (int) (x);
            point.y=(int)y;
        }else {

            y = pointF.y*0.59145427f-  (pointF.y - baseHeight) / 2.0f;

            x=pointF.x*0.648f-(pointF.x-screenWidth)/2.0f;

            point.x= (int) (x);
            point.y=(int)y;
        }


        return point;


    }

    /**
     * One third of the view width, square, since 250f/250f is 1; for example 1080 gives 360x360.
     */
    public static Point getThirdSquare(int vWidth){
        Point point = new Point();
        point.x= (int) (vWidth*(1.0f/3.0f));
        point.y= (int) (point.x*250f/250f);
        return point;
    }


    /**
     * 0 means not yet measured. Once it is set, it is never recomputed, even for another activity
     * or after the screen rotates.
     */
    static float baseHeight=0;

    private static float getContentHeight(Activity activity) {
        if(baseHeight==0){
          baseHeight= (float) (activity.getWindow().getDecorView().getHeight()-ImmersionBar.getNavigationBarHeight(activity));
        }
        return baseHeight;
    }

    public static PointF getScreenSize(Context context){
        Resources resources=context.getResources();
        DisplayMetrics displayMetrics=resources.getDisplayMetrics();

        return fitAspect(displayMetrics.heightPixels, context.getResources().getDisplayMetrics().widthPixels);
    }

    // Enlarges the width or the height so that the size has a 16:9 aspect ratio
    private static PointF fitAspect(float height, float widthPixels) {
        PointF mPointF=new PointF(widthPixels,height);

        float aspectRatio=height/widthPixels;

        if(16f/9f==aspectRatio){
            return mPointF;
        }else if(aspectRatio<(16f/9f)){
            mPointF.y=widthPixels*(16f/9f);
        }else {
            // 432/768 equals 9/16, so a screen taller than 16:9 keeps its height and widens. For
            // example 2000 tall becomes 1125 wide; a wider screen such as 1080x1800 instead grows
            // to a height of 1920.
            mPointF.x=height*432f/768f;
        }
        return mPointF;
    }

    /**
     * Half of the view width, square; for example 1080 gives 540x540.
     */
    public static Point getHalfSquare(int vWidth) {
        Point point = new Point();
        point.x= (int) (vWidth*0.5f);
        point.y= (int) ((point.x*1f)*375f/375f);
        return point;
    }

}

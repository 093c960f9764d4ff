package cn.valratia.zhiboutil;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil2 {
    /**
     * 获取屏幕尺寸.
     *
     * @param context the context
     * @return the screen size in pixels
     */
    public static ScreenSize getScreenSize(Context context) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        WindowManager mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        return new ScreenSize(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
    }

    public static class ScreenSize {
        public int width;
        public int height;

        public ScreenSize(){}


        @Override
        public String toString() {
            return "(" + width + "," + height + ")";
        }

        public ScreenSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}

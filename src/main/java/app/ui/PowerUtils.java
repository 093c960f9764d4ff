/*
 * Decides whether to cut animations. It returns true when battery saver is on (checked only on
 * Lollipop or later) or when the system animator duration scale is exactly zero.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * 电源管理类
 */
@SuppressWarnings("deprecation")
public class PowerUtils {

	
    @SuppressLint("NewApi") 
	public static boolean isReduceMotion(Context context) {
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        	 //节能模式判断
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                if (powerManager.isPowerSaveMode()) {
                    return true ;
                }
            }
        return isAnimatorDisabled(context);
    }

    private static boolean isAnimatorDisabled(Context context) {
    	//API 17及以上读取动画时长缩放设置，低于17时视为动画已关闭
        float animatorEnabledScale = 0.0f;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
        // Defaults to 1.0 when the setting is absent, so a missing value counts as animations on.
        animatorEnabledScale = Settings.Global.getFloat(context.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE , 1.0f);
        }
        // Exact comparison: a scale of 0.5 still counts as enabled; only 0 disables.
        return animatorEnabledScale == 0.0f;
    }
}

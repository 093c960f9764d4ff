/*
 * Starts device vibration through the system Vibrator service, either once for a duration or
 * following an on/off pattern.
 */
package com.brirovio.sina.libcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibratorUtils {

	/**
	 * 振动milliseconds毫秒
	 */
	public static void vibrate(Context context, long milliseconds) {
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	public static void vibratePattern(Activity activity, long[] pattern, boolean isRepeat) {
		Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Repeat index 1 loops the pattern from its second element until cancelled; -1 plays it
		// once.
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}

}

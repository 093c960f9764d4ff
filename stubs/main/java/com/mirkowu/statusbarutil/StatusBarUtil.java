/*
 * Stand-in for the StatusBarUtil library, which is not served: only the member the app calls.
 */
package com.mirkowu.statusbarutil;

import android.app.Activity;
import android.view.View;

public class StatusBarUtil {

    private StatusBarUtil() {
    }

    /** Dark status bar icons, for the screens with a light (white) status bar. */
    public static void setLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}

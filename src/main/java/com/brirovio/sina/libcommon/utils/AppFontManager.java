/*
 * Loads four bundled typefaces into shared static fields and finds the Activity behind a Context
 * or View. init must run with the Application before any font field is read, since they stay null
 * until then. getActivity unwraps a window's DecorContext by reflection and otherwise casts the
 * context directly.
 */
package com.brirovio.sina.libcommon.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppFontManager {

    /**
     * Shared typefaces, all null until init runs.
     */
    public static Typeface robotoMedium, robotoRegular, dinCondensedBold, pslOmyimBold;
    public static Application application;

    /**
     * Each font is read from the app's assets folder under "fonts/".
     */
    public static void init(Application application) {
        AppFontManager.application = application;
        robotoMedium = Typeface.createFromAsset(application.getAssets(), "fonts/Roboto-Medium.ttf");
        robotoRegular = Typeface.createFromAsset(application.getAssets(), "fonts/Roboto-Regular.ttf");
        dinCondensedBold = Typeface.createFromAsset(application.getAssets(), "fonts/DIN-CondensedBold.ttf");
        pslOmyimBold = Typeface.createFromAsset(application.getAssets(), "fonts/PSL-OmyimBold.ttf");
    }

    /**
     * Returns null when the reflective lookup fails; a plain context that is not an Activity makes
     * the cast below throw ClassCastException.
     */
    public static Activity getActivity(Context mContext) {
        // DecorContext wraps the window; reach the owning activity through its phone window
        if (mContext.getClass().getName().contains("com.android.internal.policy.DecorContext")) {
            Field field = null;
            Activity mActivity = null;
            try {
                field = mContext.getClass().getDeclaredField("mPhoneWindow");
                field.setAccessible(true);
                Object phoneWindow = field.get(mContext);
                Method method = phoneWindow.getClass().getMethod("getContext");
                // The phone window's own context is taken to be the owning Activity.
                mActivity = (Activity) method.invoke(phoneWindow);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mActivity;
        } else {
            return (Activity) mContext;
        }
    }

    public static Activity getActivity(View view) {
        return getActivity(view.getContext());
    }

}

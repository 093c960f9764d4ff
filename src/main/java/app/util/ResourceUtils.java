/*
 * Wraps resource lookups for colours, drawables and strings in ContextCompat or Resources, and
 * wraps view lookup.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

public class ResourceUtils {
    public static int getColor(final Context context, @ColorRes final int colorRes) {
        return ContextCompat.getColor(context,colorRes);
    }

    public static Drawable getDrawable(final Context context, @DrawableRes final int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    public static String getString(final Context context, @StringRes final int stringRes) {
        return context.getResources().getString(stringRes);
    }
    /**
     * T is inferred from the assignment target. A view of a different type fails with
     * ClassCastException at the caller.
     */
    public static <T extends View> T findView(final View view, final int id) {
        return view.findViewById(id);
    }
}

/*
 * Lets the video view take the full size its parent offers instead of the size VideoView derives
 * from the video.
 */
package cn.valratia.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.VideoView;

import androidx.annotation.RequiresApi;

public class SViedioView extends VideoView {



    public SViedioView(Context context) {
        super(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED,
        // replacing what super measured.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public SViedioView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SViedioView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SViedioView (Context context, AttributeSet attrs, int defStyle,
                        int defStyleRes ) {
        super(context, attrs, defStyle, defStyleRes);
    }
}

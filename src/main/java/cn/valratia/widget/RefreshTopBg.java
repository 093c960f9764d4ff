/*
 * Paints a header background: a left-to-right gradient rectangle that ends bottomOffset above the
 * view's bottom, with a filled circular segment below it that bulges down to the bottom. The
 * radius is chosen so that the circle's chord across the screen width sits bottomOffset above the
 * bottom, where it meets the rectangle. The circle's geometry uses the screen width, while the
 * gradient and the rectangle use the view width.
 */
package cn.valratia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.ViewUtils2;

public class RefreshTopBg  extends View {
    private static final int DEFAULT_RADIUS_DP=16;
    private RectF bgRect;
    private Paint paint;
    private RectF arcRect;
    int arcRadius=0;
    private Context context;
    int centerX;
    int arcTop;
    private int bottomOffset;

    int[] gradientColors;
    public RefreshTopBg(Context context) {
        this(context,null);
    }

    public RefreshTopBg(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RefreshTopBg(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        this.context=context;
        // DEFAULT_RADIUS_DP sets the arc's depth (the sagitta), not its radius.
        bottomOffset=ViewUtils2.dpToPx(context,DEFAULT_RADIUS_DP);
        arcRect=new RectF(0,0, ViewUtils2.getScreenWidthFromContext(context),0);
        bgRect=new RectF();
        paint=new Paint();
        //根据勾股定理：半径^2=(偏移量)^2 +半屏宽^2，所以半径=（偏移量^2+半屏宽^2）/2偏移量
        arcRadius=(bottomOffset*bottomOffset+ViewUtils2.getScreenWidthFromContext(context)*ViewUtils2.getScreenWidthFromContext(context)/4)/(bottomOffset*2);
        //圆心的横坐标
        centerX=ViewUtils2.getScreenWidthFromContext(context)/2;
        //圆心的纵坐标半径-view高度
       arcTop=arcRadius-getHeight()<=0?0:-(arcRadius-getHeight());
        // The two gradient end colors are read once here and reused on every draw.
        gradientColors=new int[]{context.getResources().getColor(R.color.top_left),context.getResources().getColor(R.color.top_right)};
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bgRect.top=0;
        bgRect.left=0;
        bgRect.right=getWidth();
        // The rectangle stops bottomOffset short of the bottom, and the segment fills the strip
        // below it.
        bgRect.bottom=getHeight()-bottomOffset;
        LinearGradient mLinearGradient = new LinearGradient(0, 0,
                getWidth(), 0,
                gradientColors[0], gradientColors[1], Shader.TileMode.CLAMP);
        paint.setShader(mLinearGradient);
        paint.setStyle(Paint.Style.FILL);

        // Recomputed on every draw because getHeight() is still 0 during init. This places the
        // circle's center R above the bottom.
        arcTop=-(arcRadius-getHeight());
        arcRect.left = -(arcRadius-ViewUtils2.getScreenWidthFromContext(context)/2);
        // The circle's bounds run from H-2R to H vertically and from W/2-R to W/2+R horizontally.
        // E.g. W 1080 and bottomOffset 48 give R = (2304+291600)/96 = 3061 with integer division.
        arcRect.top=arcTop-arcRadius;
        arcRect.right=centerX+arcRadius;
        arcRect.bottom=getHeight();
        double angle=Math.toDegrees(Math.atan((ViewUtils2.getScreenWidthFromContext(context)*1.0f/2)/arcRadius));
        canvas.drawRect(bgRect,paint);
        // The sweep is centered on 90° (straight down) and reaches angle+1 degrees to each side.
        // With useCenter false and a FILL style, this fills the segment between the arc and its
        // chord.
        canvas.drawArc(arcRect,(float) (90-angle-1),(float) ((angle+1)*2), false, paint);
    }
}

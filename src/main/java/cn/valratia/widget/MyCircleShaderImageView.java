/*
 * Shows the image inside a circle by drawing the image first and then covering the corners of the
 * top-left square, whose side is min(width, height), with a color. The square is filled with that
 * color on an offscreen layer, and an oval inset 1 px is cleared out of it. Restoring the layer
 * lays the colored corners over the image, and the image shows through the cleared circle.
 */
package cn.valratia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.AppLogger;

public class MyCircleShaderImageView extends AppCompatImageView {

    private Paint paint;
private Context context;

    public MyCircleShaderImageView(Context context) {
        this(context, null);
    }

    public MyCircleShaderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCircleShaderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }




    @Override
    protected void onDraw(Canvas canvas) {
       super.onDraw(canvas);
        int cavasWidth=canvas.getWidth();
        int cavasHeight=canvas.getHeight();
        // E.g. a 200x150 canvas gives a 150 px square and an oval from (1,1) to (149,149).
        int minCanvas=cavasWidth>cavasHeight?cavasHeight:cavasWidth;
        // Holds the save count from saveLayer so that restoreToCount can composite and pop exactly
        // this layer.
        int mLayer=0;
        AppLogger.logError("mycircleshader", "canvas width=" + cavasWidth+"&cavas height="+cavasHeight);
        Paint mShapePaint=new Paint();
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP){
            // The layer confines CLEAR to the shape drawn here, so the image drawn by super.onDraw
            // is not erased. On API 21 and later the layer is merged at full alpha.
            mLayer=canvas.saveLayerAlpha(0,0,cavasWidth,cavasHeight, 0xFF);
        }else {
           // Before API 21 the layer is saved with the still-default shape paint and
           // ALL_SAVE_FLAG.
           mLayer=canvas.saveLayer(0, 0, cavasWidth, cavasHeight, mShapePaint, Canvas.ALL_SAVE_FLAG);
        }

        mShapePaint.setColor(getResources().getColor(R.color.red));
        canvas.drawRect(0,0,Float.valueOf(minCanvas),Float.valueOf(minCanvas),mShapePaint);
        // reset clears the color so that the clearing pass starts from a default paint. With CLEAR
        // the source color has no effect on the result.
        mShapePaint.reset();
        mShapePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mShapePaint.setColor(getResources().getColor(R.color.blue));
        canvas.drawOval(new RectF(1,1,Float.valueOf(minCanvas-1),Float.valueOf(minCanvas-1)),mShapePaint);
        mShapePaint.setXfermode(null);
        // Compositing the layer now puts the colored corners over the image, with the circle left
        // transparent.
        canvas.restoreToCount(mLayer);
    }
}

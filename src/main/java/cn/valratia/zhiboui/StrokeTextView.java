/*
 * Draws outlined text by rendering the same text twice per frame through the superclass. The first
 * pass is thick and bold in the outline colour; the second is thin in the fill colour, on top.
 * Both passes share the view's own paint, so each pass sets every property the other one changes.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.brirovio.sina.libcommon.R;

import java.lang.reflect.Field;

public class StrokeTextView extends AppCompatTextView {

	/**
	 * In every constructor this is the view's own text paint. The style changes made in onDraw
	 * then apply to the text drawn by super.onDraw.
	 */
	Paint strokePaint;

	public StrokeTextView(Context context) {
		super(context);
		strokePaint = getPaint();
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokePaint = getPaint();
	}


	public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		strokePaint = getPaint();
	}

	/**
	 * Sets the colour for the next superclass draw. It writes TextView's current-colour field by
	 * reflection, since the text pass takes its colour from that field, and calling setTextColor
	 * inside onDraw would invalidate the view again. If the field cannot be found or written, the
	 * exception is printed and only the paint colour changes.
	 */
	private void setTextColorUseReflection(int color) {
		Field textColorField;
		try {
			textColorField = TextView.class.getDeclaredField("mCurTextColor");
			textColorField.setAccessible(true);
			textColorField.set(this, color);
			textColorField.setAccessible(false);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		strokePaint.setColor(color);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		setTextColorUseReflection(getResources().getColor(R.color.bian));//先设置了颜色，在利用反射为画笔设置颜色
		// Width 4 with FILL_AND_STROKE extends each glyph about 2 px past its outline, and that
		// margin becomes the border.
		strokePaint.setStrokeWidth(4);
		strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);//填充整个字体+描边
		strokePaint.setFakeBoldText(true);
		strokePaint.setShadowLayer(1, 0, 0, 0);
		super.onDraw(canvas);

		setTextColorUseReflection(getResources().getColor(R.color.yellow));
		// Width 0 and normal weight make the yellow glyphs smaller than the first pass, so the
		// border shows around them; the shadow is cleared as well.
		strokePaint.setStrokeWidth(0);
		strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);//填充整个字体+描边
		strokePaint.setFakeBoldText(false);
		strokePaint.setShadowLayer(0, 0, 0, 0);
		super.onDraw(canvas);
	}
}

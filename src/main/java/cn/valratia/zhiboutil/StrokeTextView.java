/*
 * Draws text with an outline by keeping a second TextView, built from the same attributes, whose
 * paint strokes the glyphs in the border colour. That view is drawn first, under this view's
 * normal fill text. Measure, layout and layout params are forwarded to it so both draw the same
 * text in the same bounds, and onMeasure copies the current text into it.
 */
package cn.valratia.zhiboutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.brirovio.sina.libcommon.R;

public class StrokeTextView extends AppCompatTextView {

	private TextView strokeView = null;

	public StrokeTextView(Context context) {
		super(context);
		strokeView = new TextView(context);
		initStroke();
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeView = new TextView(context, attrs);
		initStroke();
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		strokeView = new TextView(context, attrs, defStyle);
		initStroke();
	}
	
	public void initStroke(){
		TextPaint tp = strokeView.getPaint();
		// The stroke is centred on the glyph edges, so about half of the 6-pixel width shows
		// outside the fill drawn on top.
		tp.setStrokeWidth(6);
		tp.setStyle(Paint.Style.STROKE);
		strokeView.setTextColor(getResources().getColor(R.color.border_text));
		// Gravity is copied once here; later setGravity calls on this view do not reach the stroke
		// view.
		strokeView.setGravity(getGravity());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Stroke first, then fill, so the fill covers the inner half of the stroke and only the
		// outer edge stays visible.
		strokeView.draw(canvas);
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The stroke view is not added to any parent here, so its bounds come only from this
		// forwarded call.
		strokeView.layout(left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		CharSequence text = strokeView.getText();
		// Text is synced during measure because setText on this view triggers a new layout pass,
		// so each change reaches the stroke copy here.
		if(text == null || !text.equals(getText())){
			strokeView.setText(getText());
			postInvalidate();
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		strokeView.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		strokeView.setLayoutParams(params);
	}
}

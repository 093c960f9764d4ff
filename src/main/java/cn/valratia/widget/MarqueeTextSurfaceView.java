/*
 * Scrolls one line of text from right to left on a transparent SurfaceView, drawing each frame on
 * a background HandlerThread. surfaceCreated starts a DrawThread, and each of its frames calls
 * drawFrame and then schedules the next frame. drawFrame moves the text one pixel left per frame
 * and wraps it back to the right edge once it has fully left the view, counting passes when not
 * forever. Two flags control this: the view's running flag lets frames draw while the surface
 * exists, and the thread's running flag lets frames reschedule. setText needs the paint that init
 * creates.
 */
package cn.valratia.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.ViewUtils2;

public class MarqueeTextSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	static final String TAG = "MarqueeTextSurfaceView";

	/** 该VIEW 的文字大小dp转化为px */
	private static float dpToPx(Context context, Float dp) {
		// scaledDensity includes the user's font scale, e.g. 12 dp at a scale of 3.0 gives 36 px.
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return dp * scale;
	}

	/** 该VIEW 的文字大小px转化为dp */
	private static float pxToDp(Context context, Float px) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return px / scale;
	}

	private SurfaceHolder holder;
	private DrawThread drawThread;
	private String text = "";
	private Paint paint;
	private int textOffset = 0;

	/**
	 * Width in pixels of the current text's bounds, measured by setText with the current paint.
	 */
	int textWidth;
	private static final int ALIGN_START = 0;
	private static final int ALIGN_CENTER = 1;
	private int align = ALIGN_START;
	private float textSize = 12;
	private boolean running = false;
	/**
	 * drawFrame recomputes this on every frame, so any value set from outside lasts only until the
	 * next frame.
	 */
	private boolean isScrolling = true;
	private boolean forever=true;
	/**
	 * Passes still to run when forever is false; drawFrame lowers it in place on each wrap, so it
	 * must be set again before it can be reused.
	 */
	private int repeatLimit=1;
	//动画多久播放完成
	float showingTime;
	//相当于透明度，0-255
	private int alpha;
	//文字滚动的速度
	private static int textSpeed = 5;
	public boolean isScrolling() {
		return isScrolling;
	}

	public boolean isForever() {
		return forever;
	}
	public Paint getPaint(){
		return this.paint;
	}

	private Point getFontSize() {
		Rect rect = new Rect();
		paint.getTextBounds(text.toCharArray(), 0, text.length(), rect);
		return new Point(rect.width(), rect.height());
	}

	/**
	 * Each frame schedules the next one, so drawing keeps going until quit() removes the handler
	 * or running is cleared.
	 */
	class DrawThread extends HandlerThread {
		private static final int MSG_DRAW = 1;
		private Handler handler;
		private SurfaceHolder holder;
		/**
		 * Read only after a frame has drawn, so clearing it lets the frame in progress finish but
		 * stops further scheduling.
		 */
		public boolean running;

		public DrawThread(String name, SurfaceHolder holder) {
			super(name);
			this.holder = holder;
			this.running = true;
		}

		@Override
		public boolean quit() {
			// Dropping pending frames and nulling the handler makes requestFrame return false
			// afterwards.
			handler.removeCallbacksAndMessages(null);
			handler = null;
			return super.quit();
		}

		private void postFrame() {
			Canvas canvas = null;
			// The offset is read before drawFrame changes it, so the delay depends on where this
			// frame started: a frame drawn at offset 0 (after setText or reset) waits 2000 ms, and
			// every later frame waits textSpeed ms.
			int startOffset = textOffset;
			try {
				canvas = holder.lockCanvas();
				drawFrame(canvas);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (canvas != null) {
					try {
						holder.unlockCanvasAndPost(canvas);
					} catch (Exception e) {
					}
				}
			}
			if (handler != null && running) {
				// Clearing queued draws first keeps a single chain of frames, even when
				// startMarquee has posted another immediate draw.
				handler.removeMessages(MSG_DRAW);
				handler.sendEmptyMessageDelayed(MSG_DRAW, startOffset == 0 ? 2000L : textSpeed);
			}
		}

		public boolean requestFrame() {
			if (handler != null) {
				handler.sendEmptyMessage(MSG_DRAW);
				return true;
			}
			return false;
		}

		public void initHandler() {
			// Must run after start(), because getLooper waits until the thread's looper exists.
			handler = new Handler(this.getLooper(), new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_DRAW:
						postFrame();
						break;
					}
					return false;
				}
			});
		}

	}

	public interface MarqueeCompleteListener {
		/*
		 * 当动画停止播放的监听
		 */
		void onMarqueeComplete();
	}

	private MarqueeCompleteListener completeListener;

	public MarqueeCompleteListener getMarqueeCompleteListener() {
		return completeListener;
	}

	public void setOnMarqueeCompleteListener(MarqueeCompleteListener listener) {
		this.completeListener = listener;
	}

	/** 开始动画 **/
	public boolean startMarquee() {
		// Works only while the surface exists; it re-enables rescheduling and posts an immediate
		// frame.
		if (running && drawThread != null) {
			drawThread.running = true;
			return drawThread.requestFrame();
		}
		return false;
	}

	//重置起始位置
	public void reset() {
		// drawThread is null outside the surface's lifetime, so call this only between
		// surfaceCreated and surfaceDestroyed. A frame that is already queued still draws but does
		// not schedule another.
		drawThread.running = false;
		textOffset = 0;
	}

	/**
	 * Synchronized with setText, so text, textWidth and textOffset cannot change partway through a
	 * frame.
	 */
	private synchronized void drawFrame(Canvas canvas) {
		if (canvas == null || !running) {
			return;
		}
		// The surface format is transparent, so the previous frame is cleared to nothing rather
		// than painted over.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		paint.setAlpha(alpha);
		int textHeight = holder.getSurfaceFrame().height();
		int viewWidth = holder.getSurfaceFrame().width();


		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		// Centering applies only to text that fits, e.g. view 300 and text 100 give offset 100.
		// Such text also does not scroll, so the offset stays there.
		if (textWidth <= viewWidth-2 && align == ALIGN_CENTER) {
			textOffset = (viewWidth - textWidth) / 2;
		}

		// fontMetrics.top is negative, e.g. height 40, top -30, bottom 8 give a baseline of
		// (40+30-8)/2 = 31.
		float y = (textHeight - fontMetrics.top - fontMetrics.bottom) / 2;

		canvas.drawText(text, textOffset, y, paint);

		// The text scrolls only when it is wider than the view minus a 2 px margin.
		isScrolling = textWidth - viewWidth + 2 > 0;
		if (!isScrolling) {
			return;
		}

		// The text wraps only once it is entirely past the left edge. E.g. with textWidth 500 and
		// viewWidth 300, the offset runs from 0 down to -501 and then jumps to 302, just past the
		// right edge.
		if (textOffset < textWidth * -1) {
			//当动画设置不是一直循环播放的时候
			if(!isForever()){
				repeatLimit--;
				//当动画重复次数为0时就停止播放
				if (repeatLimit <= 0) {
					if (completeListener != null) {
						completeListener.onMarqueeComplete();
					}
					textOffset = viewWidth + 2;
					// The listener runs on the draw thread. The final frame still draws, but no
					// further frame is scheduled.
					drawThread.running = false;
				} else {
					textOffset = viewWidth + 2;
				}
			}
			else {
				textOffset = viewWidth + 2;
			}
		} else {
			textOffset--;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		holder.setFixedSize(width, height);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		AppLogger.logError(TAG, "visibility + " + visibility);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		running = true;
		// The view's own holder from init is passed, not the callback argument.
		drawThread = new DrawThread("MarqueeTextSurfaceView", this.holder);
		drawThread.start();
		// initHandler has to follow start(), and startMarquee needs the handler to post the first
		// frame.
		drawThread.initHandler();
		AppLogger.logError(TAG, "surfaceCreated + ");
		startMarquee();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing running first makes any frame still being handled return without drawing.
		running = false;
		// join waits for the thread to finish before the surface is released.
		drawThread.quitSafely();
		try {
			drawThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		drawThread = null;
		AppLogger.logError(TAG, "surfaceDestroyed");
	}

	/**
	 * Resets the offset to 0, so after the next frame the marquee pauses 2000 ms before scrolling.
	 */
	public synchronized void setText(String text) {
		this.text = text;
		textOffset = 0;
		Rect rect = new Rect();
		paint.getTextBounds(this.text.toCharArray(), 0, this.text.length(), rect);
		textWidth = rect.width();
		//保存所有动画播放的时间
		showingTime = textWidth * textSpeed;
	}

	public float getShowingTimeOnce() {
		return this.showingTime;
	}

	public int getmMarqueeRepeatLimit() {
		return repeatLimit;
	}

	public void setmMarqueeRepeatLimit(int mMarqueeRepeatTime) {
		this.repeatLimit= mMarqueeRepeatTime;
	}

	public void setForever(boolean forever){
		this.forever=forever;
		// Turning forever off marks the view as scrolling until the next frame measures it again.
		if(!forever){
			isScrolling=true;
		}
	}
    //使用dx  dy 设置阴影
	public void setMyShadowLayer(int fontColor,float radius,float dx,float dy,int shadowColor){
		this.getPaint().setColor(fontColor);
		this.getPaint().setShadowLayer(radius,dx,dy,shadowColor);
	}

   // 使用透明度设置播放时的透明度
	public void setMpAlpha(int mpAlpha){
		this.alpha=mpAlpha;
	}
	public MarqueeTextSurfaceView(Context context) {
		super(context);
		init(context, null);
	}

	public MarqueeTextSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public MarqueeTextSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MarqueeTextSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	/**
	 * 自定义VIEW控件属性，添加消息
	 * （1）该属性名 MarqueeText   styleable
	 * （2）设置文字对齐方式属性 align 对齐方式 start / center
	 * （3）文字大小属性 mTextSize
	 * @param context
	 * @param attrs
	 */
	public void init(Context context, AttributeSet attrs) {
		if(!isForever()){
			repeatLimit=getmMarqueeRepeatLimit();
		}
		AppLogger.logError(TAG, "init");
		try {
			// If reading the attributes throws, the exception is ignored and align stays at start
			// (0) and textSize at 12. Center is 1.
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MarqueeText);

				this.align = array.getInteger(R.styleable.MarqueeText_align, ALIGN_START);

				this.textSize = array.getFloat(R.styleable.MarqueeText_mTextSize, 12);

			array.recycle();
		} catch (Exception e) {
		}
		// Putting the surface on top with a transparent format lets only the text appear over the
		// window below.
		setZOrderOnTop(true);
		holder = getHolder();
		holder.addCallback(this);
		alpha = 0xFF;
		holder.setFormat(PixelFormat.TRANSPARENT);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The size from the attribute is passed through ViewUtils2.dpToPx before it is set on the
		// paint.
		paint.setTextSize(ViewUtils2.dpToPx(getContext(), this.textSize));
		paint.setColor(Color.WHITE);
		setClickable(false);
	}

}

/*
 * Shows a countdown as HH:MM:SS. startCountdown splits a number of seconds into days, hours,
 * minutes and seconds, marks the view running and calls run. run ticks once, updates the text and
 * reposts itself every 1000 ms. When a tick goes below zero, stop removes pending posts, resets
 * the fields to zero and hides the view. onDraw can first paint a thick outline pass in another
 * colour and then the normal fill.
 */
package cn.valratia.zhiboutil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.brirovio.sina.libcommon.R;

import java.lang.reflect.Field;

public class TimeTextView extends AppCompatTextView implements Runnable {

	static final int SECONDS_PER_MINUTE = 60;
	static final int SECONDS_PER_HOUR = 60 * 60;
	static final int SECONDS_PER_DAY = 24 * 60 * 60;

	/**
	 * After startCountdown these hold the remaining time, with hours 0–23 and minutes and seconds
	 * 0–59.
	 */
	private long days, hours, minutes, seconds;
	private boolean running = false;
	/**
	 * setTimes keeps the array it is given, so getTimes returns that same array; ticks change only
	 * the long fields, not the array.
	 */
	private long[] times,defaultTimes={0,0,0,0};
	@Override
	protected void onDraw(Canvas canvas) {
		if (outlineEnabled) {
			int strokeColor = getResources().getColor(R.color.title);
			// The outline pass writes TextView's private mCurTextColor directly instead of calling
			// setTextColor, so the colour changes for this pass only and no new invalidation is
			// queued.
			setTextColorUseReflection(strokeColor);
			paint.setStrokeWidth(4);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);

			paint.setFakeBoldText(true);
			paint.setShadowLayer(1, 0, 0, 0);
			super.onDraw(canvas);

			// After the outline pass the fill colour is forced to opaque black, whatever text
			// colour the layout set.
			setTextColorUseReflection(0xFF000000);
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setFakeBoldText(false);
			paint.setShadowLayer(0, 0, 0, 0);
		}
		super.onDraw(canvas);
	};
	
	
	private void setTextColorUseReflection(int color) {
        Field textColor;
        try {
            textColor = TextView.class.getDeclaredField("mCurTextColor");
            textColor.setAccessible(true);
            textColor.set(this,color);
            textColor.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
       paint.setColor(color);
   }

	private boolean hideText = false;
	private void tick() {
		// Each unit borrows from the next one up when it goes below zero: 1:00:00 becomes 0:59:59.
		--seconds;
		if (seconds < 0) {
			minutes--;
			seconds = 59;

			if (minutes < 0) {
				minutes = 59;
				hours--;

				if (hours < 0) {
					hours = 23;
					days--;

					// Reached only from 0:00:00, so 00:00:00 stays on screen for one second before
					// this tick ends the countdown.
					if (days < 0) {
						// Countdown finished: clear fields and stop
						days = hours = minutes = seconds = 0;
						this.stop();
					}
				}
			}
		}
	}

	public boolean isRunning() {
		return running;
	}

	public void stop() {
		// Pending posts are removed even when not running, and the view is hidden in either case.
		removeCallbacks(this);
		if (this.isRunning()) {
			running = false;
			setTimes(defaultTimes);
		}
		this.setVisibility(View.INVISIBLE);
	}

	public long[] getTimes() {
		return times;
	}

	@Override
	public void run() {
		if (isRunning()) {
			tick();
			// A tick that ends the countdown has stopped and hidden the view.
			if (!isRunning()) {
				return;
			}
			// When setVisibilityEx has hidden the view, ticking goes on but the text is blanked
			// and visibility is left alone.
			if(!hideText){
				this.setVisibility(View.VISIBLE);
				// The days are shown as hours, e.g. one day and one hour as 25:00:00.
				this.setText(String.format("%02d:%02d:%02d", days * 24 + hours, minutes,
						seconds));
			}else{
				this.setText("");
			}
			// Rescheduling happens only while running, so stop plus removeCallbacks is what ends
			// the loop.
			this.postDelayed(this, 1000);
		}
	}

	/**
	 * Only sets the flag; nothing is scheduled until run is called.
	 */
	public void setRun(boolean run) {
		this.running = run;
	}

	public void setTimes(long[] times) {
		this.times = times;
		// The array must have at least four elements, in the order days, hours, minutes, seconds.
		this.days = times[0];
		this.hours = times[1];
		this.minutes = times[2];
		this.seconds = times[3];
	}

	public TimeTextView(Context context) {
		super(context);
		paint = getPaint();
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = getPaint();
		styledAttrs = context.obtainStyledAttributes(attrs,
				R.styleable.TimeTextView);

		styledAttrs.recycle();
	}

	public TimeTextView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		paint = new Paint();
		styledAttrs = context.obtainStyledAttributes(attrs,
				R.styleable.TimeTextView);

		styledAttrs.recycle();
	}

	public void setVisibilityEx(int isVisible) {
		this.setVisibility(isVisible);
		// Any value other than VISIBLE, including GONE, sets hideText.
		hideText = (View.VISIBLE == isVisible ? false : true);
	}
	
	public void startCountdown(long time) {
		// Clears any earlier countdown and its pending posts before new fields are set.
		stop();
		
		long totalSeconds = time;
		// For 90061 seconds: 1 day, 3661 left for 1 hour, 61 left for 1 minute, and 1 second.
		long days = totalSeconds / SECONDS_PER_DAY;
		long hours = (totalSeconds % SECONDS_PER_DAY) / SECONDS_PER_HOUR;
		long minutes = ((totalSeconds % SECONDS_PER_DAY) % SECONDS_PER_HOUR)
				/ SECONDS_PER_MINUTE;
		long seconds = ((totalSeconds % SECONDS_PER_DAY) % SECONDS_PER_HOUR)
				% SECONDS_PER_MINUTE;
		this.setTimes(new long[] { days, hours, minutes, seconds });
		// run does nothing unless running is true, so the flag must be set first; a time of 0
		// borrows below zero on the first tick and leaves the view hidden.
		running = true;
		// The first tick happens right away, so 90061 seconds first displays 25:01:00.
		run();
	}

	private boolean outlineEnabled = true;

	Paint paint;
	TypedArray styledAttrs;
}

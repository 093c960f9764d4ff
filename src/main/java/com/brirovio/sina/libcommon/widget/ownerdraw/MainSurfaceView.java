/*
 * Hosts a DrawNode tree on a transparent SurfaceView, drawing from a handler bound to the
 * SpriteManager2 looper. surfaceCreated starts a self-rescheduling draw message, surfaceChanged
 * creates the root at the surface size and replays work queued before it existed, and
 * surfaceDestroyed stops drawing through the surfaceReady flag. Each frame clears the surface,
 * draws the tree and pauses the frame loop when no direct child is drawable. addNode and
 * queueRunnable defer their work until the root or handler exists.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class MainSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	static final String TAG = "MarqueeTextSurfaceView";
	private DrawNode rootNode;
	/**
	 * Work queued before the root or handler exists; posted when the root is first created, and
	 * never cleared.
	 */
	private List<Runnable> pendingTasks = new ArrayList<>();
	private boolean surfaceReady = false;
	private static final int MSG_DRAW = 1;
	private int flags = MODE_IDLE;
	private static final int MODE_IDLE = 0;
	private static final int MODE_ACTIVE = 1;
	private Handler drawHandler;
	private SurfaceHolder holder;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MainSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context, attrs);
	}

	public MainSurfaceView(Context context) {
		super(context);
		initView(context, null);
	}

	public MainSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public MainSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	public DrawNode getBaseRootView() {
		return rootNode;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		String s="visibility + "+visibility;

	}

	/**
	 * Drops pending draw messages; the surface callbacks stay registered.
	 */
	public void release() {
		if (drawHandler != null) {
			drawHandler.removeCallbacksAndMessages(null);
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		holder.setFixedSize(width, height);
		// The root is created only on the first change, so later size changes do not resize it.
		if (rootNode == null) {
			rootNode = new DrawNode(0, 0, width, height);
			for (Runnable task : pendingTasks) {
				// Posted rather than run inline, so queued tasks run on the draw looper.
				drawHandler.post(task);
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		drawHandler = new Handler(SpriteManager2.getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == MSG_DRAW) {
					// After surfaceDestroyed no new message is sent, which ends the chain.
					if (!surfaceReady) {
						return false;
					}
					long start = System.currentTimeMillis();
					drawFrame();
					long end = System.currentTimeMillis();
					long mills = end - start;
					SpriteManager2.countFrame();
					// Frame delay minus draw time, keeping the rate near the frame delay.
					drawHandler.sendEmptyMessageDelayed(MSG_DRAW, SpriteManager2.getFrameDelay() - mills);
				}
				return false;
			}
		});
		drawHandler.sendEmptyMessageDelayed(MSG_DRAW, SpriteManager2.getFrameDelay());
		SpriteManager2.registerHandler(drawHandler);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady =false;
	}

	public void initView(Context context, AttributeSet attrs) {
		// On top with a transparent format, so only drawn nodes cover the views beneath.
		setZOrderOnTop(true);
		holder = getHolder();
		holder.addCallback(this);
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSPARENT);
		setClickable(false);
	}



	/**
	 * Before the root exists the add is wrapped as a task and replayed in surfaceChanged.
	 */
	public void addNode(final DrawNode node) {
		if (rootNode == null) {
			pendingTasks.add(new Runnable() {
				@Override
				public void run() {
					rootNode.addChild(node);
				}
			});
		} else {
			rootNode.addChild(node);
		}
	}

	private void drawFrame() {
		Canvas canvas = null;
		try {
			// If lockCanvas yields null, drawContent skips the frame and nothing is posted.
			canvas = holder.lockCanvas(null);
			drawContent(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			} catch (Exception ignored) {

			}
		}

	}

	private void drawContent(Canvas canvas) {
		if (canvas != null&&surfaceReady ) {
			// CLEAR wipes the previous frame so old pixels do not remain on the transparent
			// surface.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			rootNode.draw(canvas);

			if (!rootNode.hasDrawableChild()) {
				SpriteManager2.pauseFrameLoop();
			}
		}
	}



	public void queueRunnable(Runnable r) {
		if (drawHandler != null) {
			drawHandler.post(r);
		} else {
			pendingTasks.add(r);
		}
	}
}

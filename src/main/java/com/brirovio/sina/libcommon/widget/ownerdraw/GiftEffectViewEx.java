/*
 * Shows gift notifications as owner-drawn sprites on a View. Each notification is first counted by
 * a GiftCountCache, then handed to one of one to four GiftEffectPlayer lanes: a busy lane already
 * showing the same sender, gift and recipient name wins, otherwise the highest-index ready lane.
 * Every node hangs off a root DrawNode that onDraw draws, rescheduling itself at the
 * SpriteManager2 frame delay and pausing the frame loop when no child is drawable. Link-send
 * events from EventBus add a floating like sprite, and touches are mapped to a node whose tag is
 * posted back on EventBus.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.brirovio.sina.libcommon.crs.wuta.CrsGiftSendNotify;
import com.brirovio.sina.libcommon.event.LinkSendEvent;
import com.brirovio.sina.libcommon.utils.ViewUtils;
import com.brirovio.sina.libcommon.widget.ownerdraw.gift.FloatingLikeView;
import com.brirovio.sina.libcommon.widget.ownerdraw.gift.GiftEffectPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftEffectViewEx extends View implements GiftDisplay {
	private DrawNode rootNode;
	/**
	 * Sized and filled once by initSprites; spriteCount holds its length.
	 */
	private GiftEffectPlayer[] sprites = null;
	private int spriteCount;
	private FloatingLikeView likeSprite;
	private boolean initialized = false;
	/**
	 * Keeps per-gift tallies; the count it returns is what each lane is given.
	 */
	private GiftCountCache comboTracker;

	@Override
	public void setGiftType(boolean type) {
	}

	@Override
	public boolean showGift(Context context, CrsGiftSendNotify notify) {

		// Lanes are built on the first gift from the height at that moment; before layout
		// getHeight() is 0, the quotient is negative and the clamp leaves one lane.
		initSprites(context);
		return tryShowGift(context, notify.getSrcUid(),
				notify.getSrcPhoto(), notify.getDestUid(),
				notify.getSrcName(), notify.getDestName(),
				notify.getPropID(), notify.getPropName(),
				notify.getUseCount(), notify.getState());
	}

	private boolean tryShowGift(Context mContext, long srcUid,
			int srcPhoto, long destUid, String mSrcNAme,
			String mDestName, int mPropID, String mPropName,
			int mUseCount, int mState) {
		// The tally is updated before the released check, so gifts arriving while released still
		// add to it.
		int giftCount = comboTracker.addGiftCount(mPropID, srcUid, destUid, mUseCount, true);
		if(released){
			return false;
		}
		boolean showed = false;
		// First pass: a busy lane already showing this sender, gift and recipient name takes the
		// new count, continuing that combo.
		for (int i = spriteCount - 1; i > -1; i--) {
			if (sprites[i].isBusy()) {
				if (sprites[i].isSameGift(srcUid, mPropID, mDestName)) {
					showed = true;
					showOnSprite(mContext, i, srcUid, srcPhoto, destUid,
							mPropID, mSrcNAme, mDestName, mState, giftCount);
					break;
				}
			}
		}

		// False means shown or released; true only when no lane matched and none was ready.
		if (showed) {
			return false;
		}
		// Second pass: the highest-index ready lane takes the gift.
		for (int i = spriteCount - 1; i >= 0; i--) {
			if (sprites[i].isReady()) {
				showOnSprite(mContext, i, srcUid, srcPhoto, destUid,
						mPropID, mSrcNAme, mDestName, mState, giftCount);
				return false;
			}
		}

		return true;
	}

	private void showOnSprite(final Context context, final int i, long srcUid, int srcPhoto, long destUid, int propId,
			String srcName, String destName, int state, final long count) {
		sprites[i].enqueue(context, srcUid, srcPhoto, destUid, propId, srcName, destName, count, state);
	}

	private boolean released;

	@Override
	public void setReleased(boolean released) {
		// Releasing also clears every lane queue through setShowing(false); the flag goes to each
		// lane as its paused state, so lanes resume when it is cleared.
		this.released = released;
		if (released) {
			setShowing(false);
		}
		if (sprites == null)
			return;

		for (GiftEffectPlayer sprite : sprites) {
			sprite.setPaused(this.released);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		// init already registered this view, and EventBus rejects a duplicate registration, hence
		// the check.
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	private Handler handler;
	private boolean attached;

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
		if(EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		// Drops the pending startup invalidate; the handler is not recreated if the view is
		// attached again.
		if (handler != null) {
			handler.removeMessages(1);
			handler = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// While detached nothing is drawn, which also ends the self-rescheduling below.
		if (!attached)
			return;
		try {
			long start = System.currentTimeMillis();
			rootNode.draw(canvas);
			long end = System.currentTimeMillis();
			long mills = end - start;
			SpriteManager2.countFrame();
			// Draw time is subtracted to keep a steady rate; e.g. a 16 ms frame delay and a 5 ms
			// draw schedule the next frame in 11 ms.
			postInvalidateDelayed(SpriteManager2.getFrameDelay() - mills);

			// onLinkSend restarts the loop paused here.
			if (!rootNode.hasDrawableChild()) {
				SpriteManager2.pauseFrameLoop();
			}
		} catch (Exception e) {
			
		}
	}

	@Override
	public void setShowing(boolean showing) {
		try {

			// Every call clears all lane queues; only showing = true also stops the combo tracker.
			if (sprites != null) {
				for (int i = 0; i <= spriteCount - 1; i++) {
					sprites[i].clearQueue();
				}
			}
			if (showing) {
				if (comboTracker != null) {
					comboTracker.stop();
				}
			}
		} catch (Exception e) {

		}

	}

	@RequiresApi(api = 21)
	public GiftEffectViewEx(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	public GiftEffectViewEx(Context context) {
		super(context);
		init(context);
	}

	public GiftEffectViewEx(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GiftEffectViewEx(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public void init(Context context) {
		SpriteManager2.init(context);
		// Starts at 10×10 and takes the measured size in onMeasure.
		rootNode = new DrawNode(0, 0, 10, 10);
		comboTracker = new GiftCountCache();
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					invalidate();
				}
				return false;
			}
		});
		// One delayed invalidate starts the draw chain, and the same handler is handed to
		// SpriteManager2.
		handler.sendEmptyMessageDelayed(1, SpriteManager2.getFrameDelay());
		SpriteManager2.registerHandler(handler);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measured pixels are passed with density 0 rather than the node's stored density.
		rootNode.setWidth(getMeasuredWidth(), 0);
		rootNode.setHeight(getMeasuredHeight(), 0);
	}

	public void addNode(DrawNode node) {
		rootNode.addChild(node);
	}

	/**
	 * Runs the task at once on the caller's thread.
	 */
	public void runNow(Runnable task) {
		task.run();
	}

	private boolean initSprites(Context mContext) {

		if (initialized) {
			return true;
		}
		initialized = true;
		bringToFront();
		// Reserves 50 dp and fits one lane per 65 dp, clamped to 1–4; e.g. a 350 dp view gives
		// (350 − 50) / 65 = 4.6, so 4 lanes.
		float contentHeight = getHeight() - SpriteManager2.dpToPx(50);
		spriteCount = (int) (contentHeight / SpriteManager2.dpToPx(65));
		if (spriteCount > 4) {
			spriteCount = 4;
		} else if(spriteCount<1){
			spriteCount = 1;
		}
		sprites = new GiftEffectPlayer[spriteCount];
		int offset = 0;
		// Built from the last index down; with 300 dp of content, index 3 gets 300 − 0 − 50 = 250
		// and index 2 gets 185, each lower index 65 less.
		for (int i = spriteCount - 1; i >= 0; i--) {
			sprites[i] = new GiftEffectPlayer(mContext, 15,
					(int) SpriteManager2.pxToDp(contentHeight) - offset * 65
							- 50, 190, 50, 4);

			sprites[i].attach(this);
			offset++;
		}
		return true;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLinkSend(LinkSendEvent event) {
		// Restarts the frame loop that onDraw pauses when nothing is drawable.
		SpriteManager2.startFrameLoop();


		runNow(new Runnable() {

			@Override
			public void run() {
				if (likeSprite == null) {
					// Created once, its left edge 140 dp in from the right and its top 310 dp up
					// from the bottom, with density 0 for the pixel values.
					likeSprite = new FloatingLikeView(0, 0, 130, 250);
					likeSprite.setLeft(getWidth() - SpriteManager2.dpToPx(140), 0);
					likeSprite.setTop(getHeight() - SpriteManager2.dpToPx(310), 0);
					addNode(likeSprite);
				}
				likeSprite.computeAlpha();
			}
		});

	}

	@Override
	public void release() {
		setReleased(true);
		if(EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		// Lanes exist only if a gift has been shown, so there may be nothing to release.
		if (sprites==null) {
			return ;
		}

		for (int i = 0; i <= spriteCount - 1; i++) {
			sprites[i].release();
		}
	}

	/**
	 * Subtracts the view rect's origin from x and y before the hit test; returns false when
	 * nothing is hit or the hit node has no tag.
	 */
	public boolean dispatchTouch(float x, float y) {
		Rect rect = ViewUtils.getViewRect(this);
		DrawNode node = SpriteManager2.findSpriteAt(x-rect.left,y-rect.top);
		if (node != null) {
			Object tag = node.getTag();
			if (tag != null) {
				EventBus.getDefault().post(tag);
				return true;
			}
		}
		return false;
	}
}

/*
 * Plays gift animations in three stacked GiftEffectPlayer lanes and a floating like effect on a
 * MainSurfaceView. showGift unpacks a notification into dispatchGift. dispatchGift first adds to a
 * merged count in GiftCountCache, then gives the gift to a busy lane already showing the same
 * sender, prop and recipient name, or else to a ready lane, scanning lanes 2 down to 0.
 * initEffects builds the lanes and registers with EventBus before any gift arrives, and release
 * unregisters. setReleased pauses every lane and makes dispatch refuse new gifts.
 */
package cn.valratia.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.brirovio.sina.libcommon.crs.wuta.CrsGiftSendNotify;
import com.brirovio.sina.libcommon.event.MarkerH;
import com.brirovio.sina.libcommon.widget.ownerdraw.GiftCountCache;
import com.brirovio.sina.libcommon.widget.ownerdraw.GiftDisplay;
import com.brirovio.sina.libcommon.widget.ownerdraw.MainSurfaceView;
import com.brirovio.sina.libcommon.widget.ownerdraw.SpriteManager2;
import com.brirovio.sina.libcommon.widget.ownerdraw.gift.FloatingLikeView;
import com.brirovio.sina.libcommon.widget.ownerdraw.gift.GiftEffectPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftEffectView extends MainSurfaceView implements GiftDisplay{

	private GiftEffectPlayer [] effects = null;
	private boolean initialized = false;
	private  GiftCountCache effectManager;
	private boolean released;
	private FloatingLikeView linkEffect;

	public GiftEffectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initEffects(context);
	}

	public GiftEffectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEffects(context);
	}

	public GiftEffectView(Context context) {
		super(context);
		initEffects(context);
	}

	public GiftEffectView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initEffects(context);
	}

	/** 将系统礼物通知包装或者转换成本地礼物通知来使用 */
	@Override
	public boolean showGift(Context context, CrsGiftSendNotify gift) {
		return dispatchGift(context,
				gift.getSrcUid(),
				gift.getSrcPhoto(),
				gift.getDestUid(),
				gift.getSrcName(),
				gift.getDestName(),
				gift.getPropID(),
				gift.getState(),
				gift.getUseCount());
	}

	/**
	 * @brief 分发展示礼物效果
	 * @param srcUid	发送者ID
	 * @param destUid	接收者ID
	 * @param performerName	接收者昵称
	 * @param propID	道具 ID
	 * @param useCount	道具的使用数目
	 */
	private boolean dispatchGift(Context context, long srcUid, int srcPhoto, long destUid, String srcName, String performerName, int propID, int textType,int useCount) {
		// The count is merged before the released check, so gifts that arrive while released still
		// add to the cached total.
		int giftCount = effectManager.addGiftCount(propID, srcUid, destUid,
				useCount, true);//合并同类礼物
		if(released) {
			return false;
		}
		boolean isBusy = false;
		int idx = 2;
		// Lane 2 is checked first, so a matching gift joins the highest-indexed busy lane that
		// already shows it.
		for (idx = 2; idx > -1; idx--) {//将同用户的礼物插入到原队列中。
			if (effects[idx].isBusy()
					&& effects[idx].isSameGift(srcUid, propID, performerName)) {
				showGiftAt(context, idx, srcUid, srcPhoto, destUid, propID, srcName, performerName,
						textType, giftCount);			
				isBusy = true;
				break;
			}
		}
		if (isBusy) {
			return false;
		}

		for (idx = 2; idx >= 0; idx--) {//插入到空闲队列。
			boolean isReady = effects[idx].isReady();
			if (isReady) {//空闲直接播放
				showGiftAt(context, idx, srcUid, srcPhoto, destUid, propID, srcName, performerName,
						textType, giftCount);
				// Returns false once a lane takes the gift. The method returns true only when no
				// lane matches and none is ready.
				return false;
			}
		}
		return true;
	}

	private void showGiftAt(Context context, int position, long srcUid, int srcPhoto, long destUid,
			int propID, String srcName, String performerName,
			int giftShowType, long count) {
		effects[position].enqueue(context, srcUid, srcPhoto, destUid, propID, srcName,
				performerName, count, giftShowType);
	}
	
	public void initEffects(Context context) {
		// SpriteManager2.init runs on every call. The flag only stops the lanes from being rebuilt
		// and this view from registering with EventBus a second time.
		SpriteManager2.init(context);
		if (initialized) {
			return;
		}
		initialized = true;
		effects = new GiftEffectPlayer[3];
		// The three lanes differ only in their second argument: 85, 150 and 215, each 65 apart.
		GiftEffectPlayer effect1 = new GiftEffectPlayer(context, 15, 85,
				190.0F, 50.0F, 4);
		GiftEffectPlayer effect2 = new GiftEffectPlayer(context, 15, 150,
				190.0F, 50.0F, 4);
		GiftEffectPlayer effect3 = new GiftEffectPlayer(context, 15, 215,
				190.0F, 50.0F, 4);
		effects[0] = effect1;
		effects[1] = effect2;
		effects[2] = effect3;
		effectManager = new GiftCountCache();
		EventBus.getDefault().register(this);
	}

	@Override
	public void setShowing(boolean isVisble) {
		try {
			// Every lane's queue is cleared whatever the flag is. The count cache is stopped only
			// when the view becomes visible, and any exception here is swallowed.
			for (int i = 0; i <= 2; i++) {
				effects[i].clearQueue();
			}
			if (isVisble && null != effectManager)
				effectManager.stop();		// 清除队友礼物滞留缓存中的队列
		} catch (Exception e) {
		}
	}
	@Override
	public void setReleased(boolean isDwonload) {
		this.released = isDwonload;
		// Releasing also clears every lane queue. Either way, each lane's paused state then
		// follows the released flag.
		if(isDwonload) {
			setShowing(false);
		}
		for (GiftEffectPlayer giftEffectPlayer : effects) {
			giftEffectPlayer.setPaused(released);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLinkSend(final MarkerH markerH){
		// Runs on the main thread and hands the work to queueRunnable. The like effect is created
		// once, 140 dp from the right and 310 dp from the bottom of this view; later events only
		// call computeAlpha on it.
		SpriteManager2.startFrameLoop();
		queueRunnable(new Runnable() {
			@Override
			public void run() {
				if(getBaseRootView()==null){
					return;
				}

				if(linkEffect==null){
					linkEffect = new FloatingLikeView(0.0F, 0.0F, 130.0F, 250.0F);
					linkEffect.setLeft(getWidth() - SpriteManager2.dpToPx(140.0F), 0);
					linkEffect.setTop(getHeight() - SpriteManager2.dpToPx(310.0F), 0);
					addNode(linkEffect);
				}
				linkEffect.computeAlpha();
			}
		});
	}

	@Override
	public void release() {
		// Lanes are paused and cleared before each one is released, and EventBus is unregistered
		// last.
		setReleased(true);
		for(int i = 0; i <= 2; i++){
			effects[i].release();
		}	
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void setGiftType(boolean isLink) {
		
	}
}

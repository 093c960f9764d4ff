/*
 * Builds a full-screen dialog anchored at the bottom for ad data cached as JSON under
 * "AD_INFO_CACHE". loadAdFromCache must run before showAd, because it sets selectedAd, which
 * showAd reads through bindViews and loadAdImage. With no ad selected, no image is loaded and no
 * auto-dismiss is scheduled. DismissHandler delivers the timed dismissal, and onDismiss, when
 * called, clears and drops that handler.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.zhiboentity.ADSplassEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

/**
 * Splash advertisement dialog: shows a randomly picked cached ad and dismisses itself shortly after.
 */
public class ADManagerDialog extends Dialog implements DialogInterface.OnDismissListener,View.OnClickListener {
	/**
	 * This is the message code the auto-dismiss timer uses, sent after a 2000 ms delay.
	 */
	private static final int AUTO_DISMISS_WHAT = 8000;
	private static final int AUTO_DISMISS_DELAY_MS = 2000;
	private WeakReference<Activity> activityRef;
	private View contentView;
	private Gson gson;
	/**
	 * loadAdFromCache appends every parsed entry whose client is "2", and pickRandomAd chooses
	 * among them.
	 */
	private ArrayList<ADSplassEntity.ADBean> adCandidates = new ArrayList<>();
	private int displayCount;
	private ImageView adImage;
	private DismissHandler dismissHandler = new DismissHandler();
	private ADSplassEntity.ADBean selectedAd = null;
	private ACache cache;

	public ADManagerDialog(Context context, int themeResId) {
		super(context, themeResId);
		// The context is held weakly; its referent is used for inflation, the ACache lookup and
		// the screen size in showAd.
		activityRef = new WeakReference(context);
		if (contentView == null) {
			contentView = View.inflate(activityRef.get(), R.layout.dialog_ad, null);
		}
		cache = ACache.get(activityRef.get());
		setContentView(contentView);
		gson = new Gson();
	}

	private DisplayImageOptions buildDisplayOptions() {
		// The image is not cached in memory or on disk, is stretched to the view bounds and is
		// decoded as RGB_565, which uses 2 bytes per pixel.
		return new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(0).considerExifParams(false).build();
	}

	private void bindViews() {
		adImage = (ImageView)contentView.findViewById(R.id.iv_ad);
		// The listener is cleared first, and loadAdImage attaches it again only when an ad was
		// selected.
		adImage.setOnClickListener(null);
		loadAdImage();
	}

	private void loadAdImage(){
		if(selectedAd == null)
			return;
		adImage.setVisibility(View.VISIBLE);
		adImage.setClickable(true);
		adImage.setOnClickListener(this);
		// The image address is a fixed prefix followed by the ad's material name.
		String url = "http://img.media-cdn.example/pic/" + selectedAd.getMaterical();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(url, adImage, buildDisplayOptions(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {
				super.onLoadingStarted(s, view);
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				super.onLoadingComplete(s, view, bitmap);
				adImage.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
				super.onLoadingFailed(s, view, failReason);
			}
		});

		// The timer starts when loading is requested, not when it completes, so the dialog closes
		// 2000 ms after showAd whether or not the image has arrived.
		Message message = dismissHandler.obtainMessage();
		message.what = AUTO_DISMISS_WHAT;
		dismissHandler.sendMessageDelayed(message, AUTO_DISMISS_DELAY_MS);
	}

	public void showAd() {
		bindViews();
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle_ad);
		setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams wl = window.getAttributes();
		// Width and height are set to the full screen size taken from the weakly held context.
		wl.width = ViewUtils2.getScreenWidthFromContext(activityRef.get());
		wl.height = ViewUtils2.getScreenHeightFromContext(activityRef.get());

		window.setAttributes(wl);
		show();
	}

	@Override
	public void onClick(View view) {
		// Only a view with id iv_zhibo_back triggers back handling; a click on any other view, the
		// ad image included, does nothing here.
		switch (view.getId()) {
			case R.id.iv_zhibo_back:
				this.onBackPressed();
				break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The null check makes a second call a no-op, since the first call discards the handler.
		if(dismissHandler != null) {
			dismissHandler.removeCallbacksAndMessages(null);
			dismissHandler = null;
		}
	}

	public ADSplassEntity.ADBean loadAdFromCache() {
		String  adInfoJson = cache.getAsString("AD_INFO_CACHE");
		// Missing or empty cached JSON yields null.
		if(!TextUtils.isEmpty(adInfoJson)) {
			try {
				ADSplassEntity adSplassEntity = gson.fromJson(adInfoJson, ADSplassEntity.class);
				// An ad is picked only when the response code is 200, the data list is non-empty
				// and at least one entry has client "2"; every other path sets selectedAd to null.
				if(adSplassEntity.getCode() == 200) {
					if(adSplassEntity.getData().size() > 0) {
						for(ADSplassEntity.ADBean adSplassBean : adSplassEntity.getData()) {
							if(adSplassBean.getClient().equals("2")) {
								adCandidates.add(adSplassBean);
							}
						}

						if(adCandidates.size() > 0) {
							selectedAd = pickRandomAd(adCandidates);
						} else {
							selectedAd = null;
						}
					} else {
						selectedAd = null;
					}
				} else {
					selectedAd = null;
				}
	        } catch(JsonSyntaxException e) {
				e.printStackTrace();
				selectedAd = null;
			}
		} else {
			selectedAd = null;
		}

		return selectedAd;
	}

	private ADSplassEntity.ADBean pickRandomAd(ArrayList<ADSplassEntity.ADBean> adCandidates) {
		ADSplassEntity.ADBean ret = null;
		if(adCandidates != null && adCandidates.size() > 0) {
			Random rand = new Random();
			// nextInt(size) gives a uniform index from 0 to size - 1, so three candidates give
			// index 0, 1 or 2.
			int index = rand.nextInt(adCandidates.size());
			ret = adCandidates.get(index);
		}

		return ret;
	}

	/**
	 * Created with the constructing thread's looper; ADManagerService builds the dialog on the
	 * main thread, so dismissal runs there.
	 */
	public class DismissHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case AUTO_DISMISS_WHAT:
					// The isShowing check skips the dismissal if the dialog was already closed.
					if(isShowing()) {
						dismiss();
					}
					break;
			}
		}
	}
}

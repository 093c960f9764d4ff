package com.brirovio.sina.libcommon.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brirovio.sina.libcommon.utils.http.ApiFactory;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 此工具类用于初始化Fresco，以及使用Fresco加载网络图片/本地图片
 */
public class FrescoHelper implements com.facebook.common.memory.c_2 {

	static int cpuCount;
	static ArrayList<com.facebook.common.memory.b_2>  listeners;
	static String baseUrl;

	public static void clearMemoryCaches() {
		com.facebook.drawee.backends.pipeline.c_2.b().c();
	}

	/**
	 * CPU核数不超过4时暂停图片加载
	 */
	public static void pauseOnLowEnd() {
		// Pause and resume use the same threshold, so on devices with more than 4 cores both are
		// no-ops and always stay paired.
		if (getCpuCount() <= 4) {
			com.facebook.drawee.backends.pipeline.c_2.b().g();
		}
	}

	/**
	 * CPU核数不超过4时恢复图片加载
	 */
	public static void resumeOnLowEnd() {
		if (getCpuCount() <= 4) {
			com.facebook.drawee.backends.pipeline.c_2.b().h();
		}
	}

	/**
	 * 系统内存不足时通知所有已注册的对象释放内存
	 */
	public static void trimListenersOnLowMemory(){
		if(listeners == null) return;
		for (com.facebook.common.memory.b_2 item : listeners){
			item.a(MemoryTrimType.OnSystemLowMemoryWhileAppInBackground);
		}
	}

	@Override
	public void b(com.facebook.common.memory.b_2 trimmable) {
		if(listeners == null) return;
		listeners.remove(trimmable);
	}

	@Override
	public void a(com.facebook.common.memory.b_2 trimmable) {
		// The list is created on first registration, so before that trimListenersOnLowMemory and b
		// return without doing anything.
		if(listeners == null) listeners = new ArrayList<>();
		listeners.add(trimmable);
	}

	public static  int getCpuCount() {
		// 0 means not yet read. The processor count is then cached for the life of the process.
		if (cpuCount == 0) {
			cpuCount = Runtime.getRuntime().availableProcessors();
		}
		return cpuCount;
	}

	public static void initialize(Context context, String filePath) {
		Set<com.facebook.g.j.c_2> requestListeners = new HashSet<>();
		requestListeners.add(new com.facebook.g.j.d_2());
		// Byte sizes: 100 MiB = 104857600, 50 MiB = 52428800 and 30 MiB = 31457280.
		com.facebook.cache.disk.b_2 diskCacheConfig = com.facebook.cache.disk.b_2.a(context).a(context.getCacheDir()).a(filePath).a(100L * 1024 * 1024).b(50L * 1024 * 1024).c(30L * 1024 * 1024).a();
		// Built from the shared ApiFactory client, with timeouts of 2000 ms and 3000 ms.
		okhttp3.f0 construct = ApiFactory.getHttpClient().r().d(2000L, TimeUnit.MILLISECONDS).b(3000L, TimeUnit.MILLISECONDS).a();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The FrescoHelper instance holds no state of its own. a and b on any instance edit the
		// one static listeners list that trimListenersOnLowMemory walks.
		com.facebook.drawee.backends.pipeline.c_2.a(context, com.facebook.g.c.a.b_2.a(context, construct)
				.a(true).b(true)
				.a(requestListeners)
				.b(diskCacheConfig)
				.a(Bitmap.Config.RGB_565)
				.a(new FrescoHelper())
				.a(new BitmapCacheParamsSupplier(activityManager))
				.a());
	}

	public static void fetchImage(Context context, Uri uri, com.facebook.g.g.b_2 callback){
		com.facebook.imagepipeline.common.b_2 options = com.facebook.imagepipeline.common.b_2.b().a();
		ImageRequest request = ImageRequestBuilder.b(uri)
				.a(options).a(true)
				.a(ImageRequest.RequestLevel.FULL_FETCH)
				.c(false)
				.a();
		com.facebook.drawee.backends.pipeline.c_2.b().a(request,context)
				.a(callback, com.facebook.common.d.i.a());
	}

	public static void loadImage(Context context, Uri uri , ImageView imageView) {
		com.facebook.imagepipeline.common.b_2 options = com.facebook.imagepipeline.common.b_2.b().a();
		ImageRequest request = ImageRequestBuilder.b(uri)
				.a(options).a(true)
				.a(ImageRequest.RequestLevel.FULL_FETCH)
				.c(false)
				.a();
		com.facebook.drawee.backends.pipeline.c_2.b().a(request,context)
				.a(new ImageViewBitmapSubscriber(new WeakReference<ImageView>(imageView)), com.facebook.common.d.i.a());
	}

	public static void loadResizedImage(Context context, Uri uri , ImageView imageView, int w, int h) {
		com.facebook.imagepipeline.common.b_2 options = com.facebook.imagepipeline.common.b_2.b().a();
		ImageRequest request = ImageRequestBuilder.b(uri)
				.a(options)
				.a(new com.facebook.g.l.a_2(w,h))
				.a(ImageRequest.RequestLevel.FULL_FETCH)
				.c(false)
				.a();
		com.facebook.drawee.backends.pipeline.c_2.b().a(request,context)
				.a(new ImageViewBitmapSubscriber(new WeakReference<ImageView>(imageView)), com.facebook.common.d.i.a());
	}

	public static void loadImage(String url, SimpleDraweeView draweeView) {
		// Animations autoplay by default.
		FrescoHelper.loadImage(url, draweeView, true);
	}

	public static void loadImageFitView(String url, final SimpleDraweeView view, final int maxWidth, final int maxHeight) {
		final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

		com.facebook.drawee.controller.b_2 listener = new com.facebook.drawee.controller.b_2<com.facebook.g.i.f_2>(){
			@Override
			public void a(String id, @Nullable com.facebook.g.i.f_2 imageInfo, @Nullable Animatable anim) {
				super.a(id, imageInfo, anim);
				// Without image info the view keeps its current size.
				if (imageInfo == null)
					return;
				//获取图片宽高
				int width = imageInfo.getWidth();
				int height = imageInfo.getHeight();
				//重新设置SimpleDraweeView宽高
				if (width > height) {
					// Only the longer side is capped; the other follows the aspect ratio with
					// integer division. Example: 800x400 with maxWidth 300 gives 300x150
					// (400*300/800). Square images take this else branch and are capped by
					// maxHeight.
					layoutParams.width = width > maxWidth ? maxWidth : width;
					layoutParams.height = (height * layoutParams.width) / width;
				}else {
					layoutParams.height = height > maxHeight ? maxHeight : height;
					layoutParams.width = (width * layoutParams.height) / height;
				}
				// Mutating the captured params alone does not relayout the view; passing them back
				// through setLayoutParams applies the new size.
				view.setLayoutParams(layoutParams);
			}
		};

		//加载图片
		Uri uri = Uri.parse(url);
		view.setController(com.facebook.drawee.backends.pipeline.c_2
				.e()
				.a(uri)
				.a(listener)
				.a(false)
				.build());
	}

	public static void loadImage(String url, SimpleDraweeView draweeView, boolean autoPlayAnimations) {
		Uri uri = Uri.parse(url);
		draweeView.setController(com.facebook.drawee.backends.pipeline.c_2.e()
				.a(uri)
				.a(autoPlayAnimations)
				.build());
	}

	public static void loadImageByIndex(int index, SimpleDraweeView draweeView, boolean autoPlayAnimations) {
		// The index is appended as decimal text, e.g. 7 gives baseUrl + "7".
		Uri uri = Uri.parse(baseUrl + index);
		draweeView.setController(com.facebook.drawee.backends.pipeline.c_2.e()
				.a(uri)
				.a(autoPlayAnimations)
				.build());
	}

	public static void loadImageWithScaleType(Context context, String url, SimpleDraweeView draweeView, com.facebook.drawee.drawable.p.c_2 scaleType) {
		FrescoHelper.loadImageWithScaleType(context, Uri.parse(url), draweeView, scaleType);
	}

	public static void loadImageWithScaleType(Context context, Uri uri, SimpleDraweeView draweeView, com.facebook.drawee.drawable.p.c_2 scaleType) {
		// 0 loads without a frame.
		FrescoHelper.loadImageWithScaleTypeAndFrame(context, uri, draweeView, scaleType, 0);
	}

	public static void loadImageWithScaleTypeAndFrame(Context context, Uri uri, SimpleDraweeView draweeView, com.facebook.drawee.drawable.p.c_2 scaleType, int frameId) {
		com.facebook.drawee.generic.b_2 builder = new com.facebook.drawee.generic.b_2(context.getResources());
		com.facebook.drawee.generic.a_2 hierarchy = builder.a(0).a(scaleType).a();
		// A frameId of 0 means no frame drawable is set.
		if (frameId != 0) {
			hierarchy.c(frameId);
			hierarchy.b(frameId);
		}
		draweeView.setHierarchy(hierarchy);
		draweeView.setImageURI(uri);
	}

	public static void loadResizedImageWithScaleType(Context context, SimpleDraweeView draweeView, String url, int resizeW, int resizeH, com.facebook.drawee.drawable.p.c_2 scaleType, int frameId) {
		try {
			ImageRequest imageRequest = ImageRequestBuilder.b(Uri.parse(url)).a(new com.facebook.g.l.a_2(resizeW, resizeH)).a();
			com.facebook.drawee.controller.a_2 controller = ((com.facebook.drawee.backends.pipeline.e_2) com.facebook.drawee.backends.pipeline.c_2.e()
					.a(draweeView.getController())).c(imageRequest).build();

			com.facebook.drawee.generic.b_2 builder = new com.facebook.drawee.generic.b_2(context.getResources());
			com.facebook.drawee.generic.a_2 hierarchy = builder.a(0).a(scaleType).a();
			if (frameId != 0) {
				hierarchy.c(frameId);
				hierarchy.b(frameId);
			}
			draweeView.setHierarchy(hierarchy);
			draweeView.setController(controller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void loadRoundedImage(SimpleDraweeView draweeView, String uri, int radius) {
		try {
			draweeView.setHierarchy(com.facebook.drawee.generic.b_2.a(draweeView.getResources())
					.a(RoundingParams.d(radius)).a());
			draweeView.setController(com.facebook.drawee.backends.pipeline.c_2.e().a(uri).build());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取image的保存路径
	 */
	public static String getCachedFilePath(String uri) {
		Uri imageuri = Uri.parse(uri);
		com.facebook.a.c_2 resource = (com.facebook.a.c_2) com.facebook.drawee.backends.pipeline.c_2.c().g()
				.b(new com.facebook.cache.common.i(imageuri.toString()));
		if (resource != null) {
			File file = resource.b();
			if (file != null) {
				return file.getAbsolutePath();
			}
		}
		// Not cached, or the resource has no file: the result is an empty string, never null.
		return "";
	}

	public static void loadBitmapWithCallback(Context context, final String url, @NonNull final BitmapCallback<Bitmap> callback){
		// A null or empty url returns at once, and no callback method is called.
		if(TextUtils.isEmpty(url)) return;
		FrescoHelper.fetchImage(context, Uri.parse(url), new com.facebook.g.g.b_2() {
			@Override
			protected void a(@Nullable Bitmap _bitmap) {
				// Null or recycled bitmaps are dropped silently. The caller receives an immutable
				// RGB_565 copy, never the pipeline's own bitmap.
				if(_bitmap != null && !_bitmap.isRecycled()){
					Bitmap bitmap  = _bitmap.copy(Bitmap.Config.RGB_565, false);
					callback.onSuccess(Uri.parse(url) , bitmap);
				}
			}

			// Empty, so on failure no callback runs. onFailure and onStart are never called from
			// here.
			@Override
			protected void e(com.facebook.datasource.c_2<com.facebook.common.references.a_2<com.facebook.g.i.c_2>> dataSource) {
			}
		});
	}

	public interface BitmapCallback<T> {

		public void onSuccess(Uri url, T bitmap);

		public void onFailure(Uri url, Throwable t);

		public void onStart(Uri url);

	}

	public static class ImageViewBitmapSubscriber extends com.facebook.g.g.b_2 {
		/**
		 * The weak reference lets the view be collected while a load is pending; the result is
		 * then discarded.
		 */
		protected WeakReference<ImageView> imageViewRef;

		public ImageViewBitmapSubscriber(WeakReference<ImageView> imageViewRef){
			this.imageViewRef = imageViewRef;
		}

		@Override
		protected void a(Bitmap _bitmap) {
			if(imageViewRef != null && imageViewRef.get() != null && _bitmap != null && !_bitmap.isRecycled()){
				Bitmap bitmap  = _bitmap.copy(Bitmap.Config.RGB_565, false);
				imageViewRef.get().setImageBitmap(bitmap);
			}
		}

		@Override
		protected void e(com.facebook.datasource.c_2<com.facebook.common.references.a_2<com.facebook.g.i.c_2>> dataSource) {
		}
	}
}

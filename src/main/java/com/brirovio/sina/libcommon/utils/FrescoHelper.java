/*
 * Sets up the Fresco image pipeline once and offers static helpers that load images by URL or Uri.
 * initialize must run first, because every other helper calls into Fresco. It installs an OkHttp
 * client, disk cache limits, RGB_565 bitmaps, and an instance of this class as the memory-trim
 * registry. SimpleDraweeViews are loaded through drawee controllers and hierarchies. Plain
 * ImageViews and callbacks get their images from fetchDecodedImage subscriptions. Static state is
 * shared by all of them: a lazily read CPU count that gates pause and resume, the trimmable list
 * that Fresco fills and trimListenersOnLowMemory walks, and the baseUrl prefix.
 */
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

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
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
public class FrescoHelper implements MemoryTrimmableRegistry {

	/**
	 * Zero means the count has not been read yet; getCpuCount fills it on first use.
	 */
	static int cpuCount;
	/**
	 * Trimmables registered by Fresco through any FrescoHelper instance; the list stays null until
	 * the first registration.
	 */
	static ArrayList<MemoryTrimmable>  listeners;
	/**
	 * Prefix for loadImageByIndex, joined to the index as text, so prefix "p/" and index 3 give
	 * "p/3".
	 */
	static String baseUrl;

	public static void clearMemoryCaches() {
		// Only in-memory caches are cleared; the disk cache set up in initialize keeps its files.
		Fresco.getImagePipeline().clearMemoryCaches();
	}

	/**
	 * CPU核数不超过4时暂停图片加载
	 */
	public static void pauseOnLowEnd() {
		// The threshold is inclusive, so a 4-core device pauses and an 8-core one does nothing;
		// resumeOnLowEnd uses the same test, so it resumes exactly the devices this paused.
		if (getCpuCount() <= 4) {
			Fresco.getImagePipeline().pause();
		}
	}

	/**
	 * CPU核数不超过4时恢复图片加载
	 */
	public static void resumeOnLowEnd() {
		if (getCpuCount() <= 4) {
			Fresco.getImagePipeline().resume();
		}
	}

	/**
	 * 系统内存不足时通知所有已注册的对象释放内存
	 */
	public static void trimListenersOnLowMemory(){
		if(listeners == null) return;
		for (MemoryTrimmable item : listeners){
			// Every trimmable gets the same background low-memory trim type, whatever state the
			// app is really in.
			item.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInBackground);
		}
	}

	@Override
	public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
		if(listeners == null) return;
		// ArrayList.remove drops only the first equal entry, so a trimmable added twice needs two
		// calls to be fully removed.
		listeners.remove(trimmable);
	}

	@Override
	public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
		// The list is created on first registration, so before that trimListenersOnLowMemory and
		// unregisterMemoryTrimmable return without doing anything.
		if(listeners == null) listeners = new ArrayList<>();
		// Duplicates are kept, so a trimmable registered twice is trimmed twice.
		listeners.add(trimmable);
	}

	public static  int getCpuCount() {
		// availableProcessors is never below 1, so zero works as a "not yet read" marker and the
		// runtime is queried once.
		if (cpuCount == 0) {
			cpuCount = Runtime.getRuntime().availableProcessors();
		}
		return cpuCount;
	}

	public static void initialize(Context context, String filePath) {
		Set<RequestListener> requestListeners = new HashSet<>();
		requestListeners.add(new RequestLoggingListener());
		// The disk cache lives in a folder named filePath under the app cache dir: 100 MiB
		// normally, shrinking to 50 MiB on low disk and 30 MiB on very low disk.
		DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context).setBaseDirectoryPath(context.getCacheDir()).setBaseDirectoryName(filePath).setMaxCacheSize(100L * 1024 * 1024).setMaxCacheSizeOnLowDiskSpace(50L * 1024 * 1024).setMaxCacheSizeOnVeryLowDiskSpace(30L * 1024 * 1024).build();
		// newBuilder copies the shared ApiFactory client's setup and only tightens the timeouts
		// for image traffic, to 2 s connect and 3 s read.
		okhttp3.OkHttpClient construct = ApiFactory.getHttpClient().newBuilder().connectTimeout(2000L, TimeUnit.MILLISECONDS).readTimeout(3000L, TimeUnit.MILLISECONDS).build();
		// Passed to MemoryCacheParamsSupplier, which supplies the bitmap memory cache parameters.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The FrescoHelper instance holds no state of its own. registerMemoryTrimmable and
		// unregisterMemoryTrimmable on any instance edit the one static listeners list that
		// trimListenersOnLowMemory walks.
		Fresco.initialize(context, OkHttpImagePipelineConfigFactory.newBuilder(context, construct)
				.setDownsampleEnabled(true).setResizeAndRotateEnabledForNetwork(true)
				.setRequestListeners(requestListeners)
				.setMainDiskCacheConfig(diskCacheConfig)
				.setBitmapsConfig(Bitmap.Config.RGB_565)
				.setMemoryTrimmableRegistry(new FrescoHelper())
				.setBitmapMemoryCacheParamsSupplier(new MemoryCacheParamsSupplier(activityManager))
				.build());
	}

	/**
	 * FULL_FETCH lets the request go to the network when neither cache has the image.
	 * CallerThreadExecutor runs the callback on whichever pipeline thread delivers the result, so
	 * it may not be the UI thread.
	 */
	public static void fetchImage(Context context, Uri uri, BaseBitmapDataSubscriber callback){
		ImageDecodeOptions options = ImageDecodeOptions.newBuilder().build();
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
				.setImageDecodeOptions(options).setAutoRotateEnabled(true)
				.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
				.setProgressiveRenderingEnabled(false)
				.build();
		Fresco.getImagePipeline().fetchDecodedImage(request,context)
				.subscribe(callback, CallerThreadExecutor.getInstance());
	}

	/**
	 * The view is held weakly so a slow request does not keep it alive. The UI-thread executor
	 * makes setImageBitmap run on the main thread.
	 */
	public static void loadImage(Context context, Uri uri , ImageView imageView) {
		ImageDecodeOptions options = ImageDecodeOptions.newBuilder().build();
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
				.setImageDecodeOptions(options).setAutoRotateEnabled(true)
				.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
				.setProgressiveRenderingEnabled(false)
				.build();
		Fresco.getImagePipeline().fetchDecodedImage(request,context)
				.subscribe(new ImageViewBitmapSubscriber(new WeakReference<ImageView>(imageView)), UiThreadImmediateExecutorService.getInstance());
	}

	/**
	 * ResizeOptions lets the decoder downsample to about w by h, which initialize enabled for
	 * network images too; unlike loadImage, this request does not auto-rotate.
	 */
	public static void loadResizedImage(Context context, Uri uri , ImageView imageView, int w, int h) {
		ImageDecodeOptions options = ImageDecodeOptions.newBuilder().build();
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
				.setImageDecodeOptions(options)
				.setResizeOptions(new ResizeOptions(w,h))
				.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
				.setProgressiveRenderingEnabled(false)
				.build();
		Fresco.getImagePipeline().fetchDecodedImage(request,context)
				.subscribe(new ImageViewBitmapSubscriber(new WeakReference<ImageView>(imageView)), UiThreadImmediateExecutorService.getInstance());
	}

	/**
	 * Delegates with animations set to autoplay.
	 */
	public static void loadImage(String url, SimpleDraweeView draweeView) {
		FrescoHelper.loadImage(url, draweeView, true);
	}

	/**
	 * The view must already have layout params, because they are read here and changed in place
	 * once the final image size is known; the image is scaled to fit within maxWidth by maxHeight,
	 * keeping its aspect ratio.
	 */
	public static void loadImageFitView(String url, final SimpleDraweeView view, final int maxWidth, final int maxHeight) {
		final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

		BaseControllerListener listener = new BaseControllerListener<ImageInfo>(){
			@Override
			public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
				super.onFinalImageSet(id, imageInfo, anim);
				if (imageInfo == null)
					return;
				//获取图片宽高
				int width = imageInfo.getWidth();
				int height = imageInfo.getHeight();
				//重新设置SimpleDraweeView宽高
				if (width > height) {
					// A landscape image 1200x800 with maxWidth 600 gets width 600 and height
					// 800*600/1200 = 400; a 300x200 image keeps its own size. Integer division
					// truncates.
					layoutParams.width = width > maxWidth ? maxWidth : width;
					layoutParams.height = (height * layoutParams.width) / width;
				}else {
					// Square images land here too. A 300x900 image with maxHeight 600 gets height
					// 600 and width 300*600/900 = 200.
					layoutParams.height = height > maxHeight ? maxHeight : height;
					layoutParams.width = (width * layoutParams.height) / height;
				}
				view.setLayoutParams(layoutParams);
			}
		};

		//加载图片
		Uri uri = Uri.parse(url);
		// Autoplay is off, so animated images show without playing.
		view.setController(Fresco
				.newDraweeControllerBuilder()
				.setUri(uri)
				.setControllerListener(listener)
				.setAutoPlayAnimations(false)
				.build());
	}

	/**
	 * No old controller is passed, so a new controller is built on each call.
	 */
	public static void loadImage(String url, SimpleDraweeView draweeView, boolean autoPlayAnimations) {
		Uri uri = Uri.parse(url);
		draweeView.setController(Fresco.newDraweeControllerBuilder()
				.setUri(uri)
				.setAutoPlayAnimations(autoPlayAnimations)
				.build());
	}

	/**
	 * The index is appended to baseUrl as decimal text to form the URI.
	 */
	public static void loadImageByIndex(int index, SimpleDraweeView draweeView, boolean autoPlayAnimations) {
		Uri uri = Uri.parse(baseUrl + index);
		draweeView.setController(Fresco.newDraweeControllerBuilder()
				.setUri(uri)
				.setAutoPlayAnimations(autoPlayAnimations)
				.build());
	}

	public static void loadImageWithScaleType(Context context, String url, SimpleDraweeView draweeView, ScalingUtils.ScaleType scaleType) {
		FrescoHelper.loadImageWithScaleType(context, Uri.parse(url), draweeView, scaleType);
	}

	public static void loadImageWithScaleType(Context context, Uri uri, SimpleDraweeView draweeView, ScalingUtils.ScaleType scaleType) {
		// A frameId of 0 means no placeholder or failure image.
		FrescoHelper.loadImageWithScaleTypeAndFrame(context, uri, draweeView, scaleType, 0);
	}

	public static void loadImageWithScaleTypeAndFrame(Context context, Uri uri, SimpleDraweeView draweeView, ScalingUtils.ScaleType scaleType, int frameId) {
		GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
		// A zero fade shows the image with no cross-fade. The hierarchy is rebuilt each call,
		// replacing any hierarchy the view had before.
		GenericDraweeHierarchy hierarchy = builder.setFadeDuration(0).setActualImageScaleType(scaleType).build();
		if (frameId != 0) {
			hierarchy.setPlaceholderImage(frameId);
			hierarchy.setFailureImage(frameId);
		}
		draweeView.setHierarchy(hierarchy);
		// The hierarchy is set before the URI, so the new scale type and frames apply to this
		// load.
		draweeView.setImageURI(uri);
	}

	/**
	 * The old controller is handed to the builder so the drawee can reuse it. Any exception is
	 * printed, and the view keeps whatever was applied before the failing step.
	 */
	public static void loadResizedImageWithScaleType(Context context, SimpleDraweeView draweeView, String url, int resizeW, int resizeH, ScalingUtils.ScaleType scaleType, int frameId) {
		try {
			ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setResizeOptions(new ResizeOptions(resizeW, resizeH)).build();
			AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
					.setOldController(draweeView.getController()).setImageRequest(imageRequest).build();

			GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
			GenericDraweeHierarchy hierarchy = builder.setFadeDuration(0).setActualImageScaleType(scaleType).build();
			if (frameId != 0) {
				hierarchy.setPlaceholderImage(frameId);
				hierarchy.setFailureImage(frameId);
			}
			draweeView.setHierarchy(hierarchy);
			draweeView.setController(controller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the whole hierarchy, so any earlier scale type, placeholder or fade settings on the
	 * view fall back to builder defaults; radius is the corner radius in pixels.
	 */
	public static void loadRoundedImage(SimpleDraweeView draweeView, String uri, int radius) {
		try {
			draweeView.setHierarchy(GenericDraweeHierarchyBuilder.newInstance(draweeView.getResources())
					.setRoundingParams(RoundingParams.fromCornersRadius(radius)).build());
			draweeView.setController(Fresco.newDraweeControllerBuilder().setUri(uri).build());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取image的保存路径
	 */
	public static String getCachedFilePath(String uri) {
		// The cache key is the URI's string form, looked up in the main disk cache. The cast
		// expects that cache to return file-backed resources.
		Uri imageuri = Uri.parse(uri);
		FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache()
				.getResource(new SimpleCacheKey(imageuri.toString()));
		if (resource != null) {
			File file = resource.getFile();
			if (file != null) {
				return file.getAbsolutePath();
			}
		}
		// An empty string means the image is not in the disk cache, so callers should check
		// isEmpty.
		return "";
	}

	/**
	 * A null or empty url returns at once, with no callback. Only onSuccess is ever invoked here:
	 * failures fall into the empty onFailureImpl, and onStart is never called.
	 */
	public static void loadBitmapWithCallback(Context context, final String url, @NonNull final BitmapCallback<Bitmap> callback){
		if(TextUtils.isEmpty(url)) return;
		FrescoHelper.fetchImage(context, Uri.parse(url), new BaseBitmapDataSubscriber() {
			@Override
			protected void onNewResultImpl(@Nullable Bitmap _bitmap) {
				if(_bitmap != null && !_bitmap.isRecycled()){
					// The pipeline's bitmap is only guaranteed valid during this callback, so an
					// RGB_565 copy is what the callback receives and owns.
					Bitmap bitmap  = _bitmap.copy(Bitmap.Config.RGB_565, false);
					callback.onSuccess(Uri.parse(url) , bitmap);
				}
			}

			@Override
			protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
			}
		});
	}

	/**
	 * Generic result callback; the code shown calls only onSuccess, with the parsed Uri and the
	 * bitmap.
	 */
	public interface BitmapCallback<T> {

		public void onSuccess(Uri url, T bitmap);

		public void onFailure(Uri url, Throwable t);

		public void onStart(Uri url);

	}

	/**
	 * Puts a decoded bitmap into an ImageView when one arrives and leaves the view untouched on
	 * failure.
	 */
	public static class ImageViewBitmapSubscriber extends BaseBitmapDataSubscriber {
		protected WeakReference<ImageView> imageViewRef;

		public ImageViewBitmapSubscriber(WeakReference<ImageView> imageViewRef){
			this.imageViewRef = imageViewRef;
		}

		@Override
		protected void onNewResultImpl(Bitmap _bitmap) {
			// If the view has been garbage-collected, or the bitmap is missing or recycled, the
			// result is dropped.
			if(imageViewRef != null && imageViewRef.get() != null && _bitmap != null && !_bitmap.isRecycled()){
				// The copy lets the ImageView keep the bitmap after the pipeline releases its own.
				Bitmap bitmap  = _bitmap.copy(Bitmap.Config.RGB_565, false);
				imageViewRef.get().setImageBitmap(bitmap);
			}
		}

		@Override
		protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
		}
	}
}

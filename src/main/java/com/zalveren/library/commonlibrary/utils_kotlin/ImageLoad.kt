/*
 * Top-level helpers that load an image into an ImageView through Glide. Each builds a preset
 * RequestOptions (circle crop with the default avatar, blur, centre crop with optional rounded
 * corners, or resource-only disk caching) and hands it to the caller's option lambda. It then
 * starts the request with those options. Any exception thrown while building or starting a request
 * is printed and swallowed, so the view keeps whatever it showed before.
 */
package com.zalveren.library.commonlibrary.utils_kotlin

import android.content.Context
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.annotation.Nullable
import androidx.annotation.RawRes

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zalveren.library.commonlibrary.R
import com.zalveren.library.commonlibrary.utils.DensityUtils

import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * Loads a drawable or raw resource id rather than a URL; the placeholder and error image are both
 * the default avatar, so a failed load still shows it.
 */
fun loadWithCircle(
  context: Context, imageView: ImageView, @DrawableRes @RawRes @Nullable resourceId: Int,
  option: (options: RequestOptions) -> Unit = {}
) {
  try {
    val options = RequestOptions.circleCropTransform()
      .placeholder(R.drawable.ic_user_headimg_default)
      .error(R.drawable.ic_user_headimg_default)
      .priority(Priority.NORMAL)
    // The caller's lambda receives the preset before Glide.with runs, so anything it does happens
    // before the request starts.
    options.apply(option)
    Glide.with(context)
      .load(resourceId)
      .apply(options)
      .into(imageView)
  } catch (e: Exception) {
    // Errors are only logged; the caller gets no failure signal.
    e.printStackTrace()
  }
}

/**
 * Blur radius 40 and sampling 16 are fixed here. A call such as loadImgBlur(ctx, view, url) also
 * fits the overload below, but Kotlin picks this one because it needs no default arguments.
 */
fun loadImgBlur(
  context: Context, imageView: ImageView, url: String,
  option: (options: RequestOptions) -> Unit = {}
) {
  try {
    val options = RequestOptions.bitmapTransform(BlurTransformation(40, 16))
      .priority(Priority.HIGH)
    options.apply(option)
    Glide.with(context)
      .load(url)
      .apply(options)
      .into(imageView)
  } catch (e: Exception) {
    e.printStackTrace()
  }
}

fun loadWithCircle(
  context: Context, imageView: ImageView, url: String?,
  option: (options: RequestOptions) -> Unit = {}
) {
  try {
    val options = RequestOptions.circleCropTransform()
      .placeholder(R.drawable.ic_user_headimg_default)
      .error(R.drawable.ic_user_headimg_default)
      .priority(Priority.NORMAL)
    options.apply(option)
    Glide.with(context)
      .load(url)
      .apply(options)
      .into(imageView)
  } catch (e: Exception) {
    e.printStackTrace()
  }
}

/**
 * With radius 8 the image is centre-cropped, then rounded by dp2px(context, 8) pixels. A radius of
 * 0 or below applies the centre crop only.
 */
fun loadImgWithRound(
  context: Context, imageView: ImageView, url: String?, radius: Int = 0,
  option: (options: RequestOptions) -> Unit = {}
) {
  try {
    // radius is given in dp and converted to pixels
    val options = RequestOptions
      .bitmapTransform(if (radius > 0) MultiTransformation(CenterCrop(), RoundedCorners(DensityUtils.dp2px(context, radius))) else CenterCrop())
      .priority(Priority.NORMAL)
    options.apply(option)
    Glide.with(context)
      .load(url)
      .apply(options)
      .into(imageView)
  } catch (e: Exception) {
    e.printStackTrace()
  }
}

fun load(
  context: Context, imageView: ImageView, url: String?,
  option: (options: RequestOptions) -> Unit = {}
) {
  try {
    val options = RequestOptions()
      .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
      .priority(Priority.NORMAL)
    options.apply(option)
    Glide.with(context)
      .load(url)
      .apply(options)
      .into(imageView)
  } catch (e: Exception) {
    e.printStackTrace()
  }
}

/**
 * The defaults (0, 1) apply only when a call passes at least one blur argument; otherwise the
 * fixed overload above is chosen.
 */
fun loadImgBlur(
  context: Context, imageView: ImageView, url: String, blurRadius: Int = 0, blurSampling: Int = 1,
  option: (options: RequestOptions) -> Unit = {}
) {
  try {
    val options = RequestOptions.bitmapTransform(BlurTransformation(blurRadius, blurSampling))
      .priority(Priority.HIGH)
    options.apply(option)
    Glide.with(context)
      .load(url)
      .apply(options)
      .into(imageView)
  } catch (e: Exception) {
    e.printStackTrace()
  }
}

/*
 * Supplies the memory-cache settings for the Fresco image pipeline, sizing the cache from the
 * device's memory class. get recomputes the size on each call, so a new MemoryCacheParams comes
 * back every time.
 */
package com.brirovio.sina.libcommon.utils;

import android.app.ActivityManager;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class MemoryCacheParamsSupplier implements Supplier<MemoryCacheParams>
{
  private static final int MAX_NUM_MEDIUM_ITEMS = 5;
  
  private static final int MAX_NUM_SMALL_ITEMS = 5;
  
  private static final int MEDIUM_ITEM_MAX_SIZE = 128;
  
  private static final int SMALL_ITEM_MAX_SIZE = 56;
  
  private final ActivityManager activityManager;
  
  public MemoryCacheParamsSupplier(ActivityManager activityManager)
  {
    this.activityManager = activityManager;
  }
  
  /**
   * The memory class is in megabytes and is converted to bytes. For example, 24 MB gives 4 MB, 48
   * MB gives 6 MB, and 128 MB gives 134217728 / 5 = 26843545 bytes.
   */
  private int getMaxCacheSize()
  {
    int maxMemory = Math.min(this.activityManager.getMemoryClass() * 1048576, Integer.MAX_VALUE);
    if (maxMemory < 33554432) {
      return 4194304;
    }
    if (maxMemory < 67108864) {
      return 6291456;
    }
    return maxMemory / 5;
  }
  
  @Override
  public MemoryCacheParams get()
  {
    if (Build.VERSION.SDK_INT >= 21) {
      // On API 21 and above the entry limits are fixed, and the size cap is applied twice.
      return new MemoryCacheParams(getMaxCacheSize(), 56, 5, 5, getMaxCacheSize());
    }
    return new MemoryCacheParams(getMaxCacheSize(), 128, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
  }
}

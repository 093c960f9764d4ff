/*
 * Loads flag bitmaps from the app's assets and caches them in a static map of soft references, so
 * the collector can reclaim them under memory pressure. On a hit the bitmap is returned only while
 * it is still reachable and not recycled. Otherwise the entry is dropped and the asset is decoded
 * again as RGB_565 and re-cached.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import cn.valratia.main.AppInitializer;

public class FlagImageCache {
	
	static HashMap<String, SoftReference<Bitmap>> flagCache = new HashMap<String, SoftReference<Bitmap>>();

    public static Bitmap loadFlag(String key) {
    	// 旗帜图片的asset路径
        String assetPath = "flag/" + key.toUpperCase() + "@2x.png";
        	// 如果缓存中含有此标识
            if (flagCache.containsKey(key)) {
            	// 从缓存中获取标识值
                SoftReference<Bitmap> bitmapRef = flagCache.get(key);
                // 判断标识是否为null且是否已经回收
                if (bitmapRef.get() != null && !bitmapRef.get().isRecycled()) {
                	// 返回缓存中标识
                    return bitmapRef.get();
                } else {
                	// 从缓存中移除
                    flagCache.remove(key);
                }
            }
            // A missing asset throws IOException, which is caught below and yields null without
            // adding an entry.
            try {
            	// Bitmap对象
                Bitmap image = null;
                // 图片的解码参数
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // 设置所有像素占用2个字节
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                // 从assets解码旗帜图片
                InputStream in = AppInitializer.appContext.getAssets().open(assetPath);
                try {
                    image = BitmapFactory.decodeStream(in, null, opts);
                } finally {
                    in.close();
                }
                // 放入缓存
                flagCache.put(key, new SoftReference<Bitmap>(image));
                return image;
            } catch (IOException e) {
            	// 打印错误信息
                e.printStackTrace();
                return null;
            }
    }

}

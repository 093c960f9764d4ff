/*
 * Loads Drawables from URLs. A hit in the soft-reference cache is returned at once; otherwise a
 * new thread downloads the image, caches it and posts it through a Handler to the callback, while
 * loadDrawable returns null. The cache map is shared by caller and worker threads and is only
 * touched inside synchronized blocks on itself.
 */
package cn.valratia.zhiboutil;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class AsyncImageLoader {
    /**
     * Soft references let the garbage collector reclaim images under memory pressure; the emptied
     * entry stays in the map, reads as a miss and is overwritten by the next download.
     */
    private HashMap<String, SoftReference<Drawable>> cache;
    
    public AsyncImageLoader() {
        cache = new HashMap<String, SoftReference<Drawable>>();
    }
    
    public Drawable loadDrawable(final String url, final ImageLoadCallback imageCallback) {
        synchronized (cache) {
            if (cache.containsKey(url)) {
                Drawable drawable = cache.get(url).get();
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        
        // A Handler built with no Looper binds to the calling thread's Looper, so loadDrawable
        // must run on a thread that has one, such as the main thread, and the callback runs there
        // too.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                imageCallback.onLoaded((Drawable) message.obj, url);
            }
        };
        
        new Thread() {
            @Override
            public void run() {
                Drawable drawable = downloadDrawable(url);
                // A failed download caches nothing and never calls the callback.
                if (drawable == null) {
                    return;
                }
                synchronized (cache) {
                    cache.put(url, new SoftReference<Drawable>(drawable));
                }
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            }
        }.start();

        // Null means the image is pending; repeated calls for the same URL before it arrives each
        // start their own download thread.
        return null;
    }
    
    public static Drawable downloadDrawable(String url) {
        InputStream inputStream = null;
        try {
            // Drawable.createFromStream returns null when the bytes cannot be decoded, and the
            // finally block closes the stream after decoding either way.
            inputStream = (InputStream) new URL(url).getContent();
            return Drawable.createFromStream(inputStream, "src");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    
    public interface ImageLoadCallback {
        public void onLoaded(Drawable drawable, String url);
    }
}

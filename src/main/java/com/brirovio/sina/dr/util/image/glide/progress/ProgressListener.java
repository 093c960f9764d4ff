package com.brirovio.sina.dr.util.image.glide.progress;

import com.bumptech.glide.load.engine.GlideException;

/**
 * Download progress of one URL: bytes read so far of totalBytes (-1 when unknown); isDone on the
 * last read, exception when the load failed.
 */
public interface ProgressListener {
    void progress(String url, long bytesRead, long totalBytes, boolean isDone, GlideException exception);
}

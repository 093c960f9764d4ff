/*
 * Stand-in for KSYun's streamer SDK (com.ksyun.media.streamer), which is not served: a video frame
 * as a GL texture.
 */
package com.ksyun.media.streamer.framework;

public class ImgTexFrame {
    public int textureId;
    public long pts;
}

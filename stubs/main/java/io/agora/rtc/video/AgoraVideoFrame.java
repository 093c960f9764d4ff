/*
 * Stand-in for the Agora RTC SDK 2.x (io.agora.rtc.video.AgoraVideoFrame): an external video frame.
 */
package io.agora.rtc.video;

import javax.microedition.khronos.egl.EGLContext;

public class AgoraVideoFrame {
    public int format;
    public long timeStamp;
    public int stride;
    public int height;
    public int textureID;
    public boolean syncMode;
    public EGLContext eglContext11;
    public float[] transform;
}

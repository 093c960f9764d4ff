/*
 * Stand-in for KSYun's streamer (com.ksyun.media.streamer.kit.KSYStreamer), a native camera
 * capture and RTMP push engine that can't run on the JVM. It keeps the settings the app makes and
 * the preview and streaming state; nothing is captured or sent. Starting a stream needs an address
 * (else the error listener hears -1010, the SDK's "connect failed"); a started stream reports
 * 1000 ("streaming") to the info listener.
 */
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYStreamer {

    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    private final GLRender glRender = new GLRender();
    private final ImgTexFilterMgt filterMgt = new ImgTexFilterMgt();
    private OnInfoListener infoListener;
    private OnErrorListener errorListener;
    private GLSurfaceView preview;
    private String url;
    private boolean previewing;
    private boolean streaming;
    private boolean paused;
    private int cameraFacing;
    private boolean torchOn;
    private boolean muteAudio;
    private boolean frontMirror;
    private float previewFps;

    public KSYStreamer(Context context) {
    }

    public void setDisplayPreview(GLSurfaceView view) {
        preview = view;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setPreviewResolution(int width, int height) {
    }

    public void setTargetResolution(int width, int height) {
    }

    public void setPreviewFps(float fps) {
        previewFps = fps;
    }

    public float getCurrentPreviewFps() {
        return previewing && !paused ? previewFps : 0;
    }

    public void setTargetFps(float fps) {
    }

    public void setVideoKBitrate(int initial, int max, int min) {
    }

    public void setAudioKBitrate(int kbps) {
    }

    public void setAudioSampleRate(int rate) {
    }

    public void setIFrameInterval(float seconds) {
    }

    public void setEncodeMethod(int method) {
    }

    public void setRotateDegrees(int degrees) {
    }

    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    public void setFrontCameraMirror(boolean mirror) {
        frontMirror = mirror;
    }

    public void setMuteAudio(boolean mute) {
        muteAudio = mute;
    }

    public boolean isAudioMuted() {
        return muteAudio;
    }

    public void setUseDummyAudioCapture(boolean dummy) {
    }

    public void startCameraPreview() {
        previewing = true;
    }

    public void stopCameraPreview() {
        previewing = false;
    }

    public void switchCamera() {
        cameraFacing = cameraFacing == 1 ? 0 : 1;
        torchOn = false;
    }

    public boolean toggleTorch(boolean open) {
        // the SDK lights the torch of the back camera only
        torchOn = open && cameraFacing == 0;
        return torchOn;
    }

    public boolean startStream() {
        if (url == null || url.isEmpty()) {
            if (errorListener != null) {
                errorListener.onError(-1010, 0, 0);
            }
            return false;
        }
        streaming = true;
        if (infoListener != null) {
            infoListener.onInfo(1000, 0, 0);
        }
        return true;
    }

    public boolean stopStream() {
        boolean was = streaming;
        streaming = false;
        return was;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void release() {
        streaming = false;
        previewing = false;
        preview = null;
    }

    public GLRender getGLRender() {
        return glRender;
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return filterMgt;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }
}

/*
 * Stand-in for MagicFilter's camera view (com.seu.magicfilter.widget.MagicCameraView, a fork of
 * MagicCamera, not served): a GL surface on Android's camera that renders the preview through
 * beauty filters and hands each frame's texture on. Here it opens Android's camera (Robolectric's
 * camera under test) and keeps the camera, beauty, flash and mirror state; there is no GL
 * rendering, so no frames are handed on.
 */
package com.seu.magicfilter.widget;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLContext;

public class MagicCameraView extends GLSurfaceView {

    /** Receives each rendered frame's texture. */
    public interface OnFrameAvailableHandler {
        void onFrameAvailable(int textureId, int width, int height, EGLContext eglContext, int flip, boolean mirror);
    }

    /** Receives the view's GL context once it is made. */
    public interface OnEGLContextHandler {
        void onEGLContextReady(EGLContext eglContext);
    }

    private Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private boolean beautyOn;
    private boolean flashOn;
    private boolean mirror = true;
    private final int[] beauty = new int[3];
    private OnFrameAvailableHandler frameHandler;
    private OnEGLContextHandler eglHandler;

    public MagicCameraView(Context context) {
        this(context, null);
    }

    public MagicCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        com.seu.magicfilter.utils.ImageUtils.context = context.getApplicationContext();
        openCamera();
    }

    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null; // no camera, or no permission
        }
    }

    /** Whether the camera could be opened. */
    public boolean isCameraAvailable() {
        return camera != null;
    }

    /** Whether the front camera is in use. */
    public boolean isFrontCamera() {
        return cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public void switchCamera() {
        releaseCamera();
        cameraId = isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        flashOn = false;
        openCamera();
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /** Turns beauty on or off; returns the new state. */
    public boolean setBeautyEnabled(boolean enabled) {
        beautyOn = enabled;
        return beautyOn;
    }

    public void setWhiteLevel(int progress, int max) {
        beauty[0] = progress * 100 / max;
    }

    public void setSmoothLevel(int progress, int max) {
        beauty[1] = progress * 100 / max;
    }

    public void setThinLevel(int progress, int max) {
        beauty[2] = progress * 100 / max;
    }

    /** The flash works on the back camera only. */
    public boolean isFlashSupported() {
        return camera != null && !isFrontCamera();
    }

    public void setFlashOn(boolean on) {
        if (isFlashSupported()) {
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
            flashOn = on;
        }
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setOnFrameAvailableHandler(OnFrameAvailableHandler handler) {
        this.frameHandler = handler;
    }

    public void setOnEGLContextHandler(OnEGLContextHandler handler) {
        this.eglHandler = handler;
    }

    @Override
    public void queueEvent(Runnable r) {
        // no GL thread: the event runs at once
        r.run();
    }
}

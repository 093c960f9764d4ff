package com.faceunity.wrap;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Camera set-up helpers for the preview.
 */
public class CameraUtils {

    /** Turns the preview to match the screen's rotation, mirrored for a front camera. */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /** The supported preview size equal to width x height, else the size preferred for video. */
    public static void choosePreviewSize(Camera.Parameters parameters, int width, int height) {
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width == width && size.height == height) {
                parameters.setPreviewSize(width, height);
                return;
            }
        }
        Camera.Size preferred = parameters.getPreferredPreviewSizeForVideo();
        if (preferred != null) {
            parameters.setPreviewSize(preferred.width, preferred.height);
        }
    }
}

/*
 * Wraps the faceunity native library as one shared instance that is both the camera's preview
 * callback and the GL-thread frame processor. The camera thread stores each raw preview array in
 * frameData. processFrame, called from CameraView.onDrawFrame, pushes the current beauty
 * parameters and passes the latest bytes plus a texture to fuDualInputToTexture. The level setters
 * turn level/maxLevel into ratios and save color, blur and cheek thinning through BeautyPrefs,
 * whose values init loads back on first use.
 */
package com.brirovio.sina.libcommon.videohelper;

import android.content.Context;
import android.hardware.Camera;

import com.faceunity.wrapper.faceunity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Faceunity face beautification processor
 */
public class FaceBeautifier implements Camera.PreviewCallback {

    private static final String TAG = "FaceUntiy";
    private static FaceBeautifier instance;
    /**
     * Only the latest preview array is kept. It is volatile so the GL thread sees the camera
     * thread's write.
     */
    volatile byte[] frameData;

    /**
     * The first call loads the prefs and packages with the given context. Later calls ignore
     * context and return the same instance, even after release.
     */
    public static FaceBeautifier getInstance(Context context) {
        if (instance == null) {
            instance = new FaceBeautifier();
            instance.init(context);
        }
        return instance;
    }
    private Context context;
    private void init(Context context) {
        try {
            this.context = context;
            // The prefs load before the packages, so saved levels apply from the first frame.
            BeautyPrefs.loadBeautyPrefs(context);
            colorLevel = BeautyPrefs.beautyColor;
            blurLevel = BeautyPrefs.beautyBlur;
            cheekThinLevel = BeautyPrefs.beautyThin;
            InputStream v3Stream = context.getAssets().open("Faceunity/v3.mp3");
            byte[] v3Data = new byte[v3Stream.available()];
            v3Stream.read(v3Data);
            v3Stream.close();
            // Setup runs with the first package before the beautification package is turned into
            // an item handle.
            faceunity.fuSetup(v3Data, null, AuthPack.getData());
            InputStream beautifierStream = context.getAssets().open("Faceunity/face_beautification.mp3");
            byte[] beautifierData = new byte[beautifierStream.available()];
            beautifierStream.read(beautifierData);
            beautifierStream.close();
            beautyItem = faceunity.fuCreateItemFromPackage(beautifierData);
            // itemHandles was filled with zeros when the object was built, so this slot is updated
            // by hand and the other two stay 0.
            itemHandles[0] = beautyItem;
        } catch (IOException e) {
            String msg = "IOException: " + e;
        }
    }

    /**
     * Only signals device loss to the native library; the instance is kept.
     */
    public static void release() {
        if (instance != null) {
            instance.onDeviceLost();
        }
    }

    private void onDeviceLost() {
        faceunity.fuOnDeviceLost();
    }

    private boolean cameraChanging;

    int frameIndex = 0;
    int beautyItem = 0;
    int generalItem = 0;
    int auxItem = 0;
    int[] itemHandles = {beautyItem, generalItem, auxItem};

    float colorLevel = 0.0f;
    float blurLevel = 9.8f;
    float cheekThinLevel = 0.5f;
    float eyeEnlargeLevel = 0.2f;
    float redLevel = 0.2f;
    int faceShape = 3;
    float faceShapeLevel = 0.5f;

    public float getColorLevel() {
        return colorLevel;
    }

    public float getEyeEnlargeLevel() {
        return eyeEnlargeLevel;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        frameData = data;
    }

    /**
     * The ratio is saved through BeautyPrefs at once, on the GL thread when called through
     * CameraView.
     */
    public void setColorLevel(int level, int maxLevel) {
        // Float ratio: 30 and 100 give 0.3. A maxLevel of 0 yields infinity or NaN, not an exception.
        colorLevel = level * 1.0f / maxLevel;
        BeautyPrefs.setBeautyColor(colorLevel);
        BeautyPrefs.saveBeautyPrefs(context);
    }

    /**
     * Eye enlargement is not saved and starts at 0.2 for a new instance.
     */
    public void setEyeEnlargeLevel(int level, int maxLevel) {
        eyeEnlargeLevel = level * 1.0f / maxLevel;
    }

    /**
     * All parameters are pushed on every frame, so setter changes show up on the next one. Returns
     * -1 when no preview bytes have arrived yet, for example right after onCameraChanged cleared
     * them. CameraView passes front as false.
     */
    public int processFrame(boolean front, int textureId, int width, int height) {
        faceunity.fuItemSetParam(generalItem, "isAndroid", 1.0);
        faceunity.fuItemSetParam(beautyItem, "color_level", colorLevel);
        faceunity.fuItemSetParam(beautyItem, "blur_level", blurLevel);
        faceunity.fuItemSetParam(beautyItem, "cheek_thinning", cheekThinLevel);
        faceunity.fuItemSetParam(beautyItem, "eye_enlarging", eyeEnlargeLevel);
        faceunity.fuItemSetParam(beautyItem, "face_shape", faceShape);
        faceunity.fuItemSetParam(beautyItem, "face_shape_level", faceShapeLevel);
        faceunity.fuItemSetParam(beautyItem, "red_level", redLevel);

        // read the latest frame once, it may be replaced by the camera thread
        byte[] data = frameData;
        if (data == null || data.length == 0)
            return -1;
        int flags = front ? 1 : 0;
        // frameIndex counts processed frames from 0 and restarts at each camera change.
        textureId = faceunity.fuDualInputToTexture(data, textureId,
                flags, width, height, frameIndex++, itemHandles);
        return textureId;
    }

    /**
     * Clearing frameData keeps the old camera's bytes from being paired with the new camera's
     * texture.
     */
    public void onCameraChanged(boolean front) {
        cameraChanging = true;
        faceunity.fuOnCameraChange();
        frameData = null;

        frameIndex = 0;
        cameraChanging = false;
    }

    public float getCheekThinLevel() {
        return cheekThinLevel;
    }

    /**
     * For example, 50 of 100 gives 0.5, which is saved together with the other two values.
     */
    public void setCheekThinLevel(int level, int maxLevel) {
        cheekThinLevel = level * 1.0f / maxLevel;
        BeautyPrefs.setBeautyThin(cheekThinLevel);
        BeautyPrefs.saveBeautyPrefs(context);
    }

    public float getBlurLevel() {
        return blurLevel;
    }

    /**
     * Blur uses a 0 to 10 scale: level 98 of 100 gives 9.8.
     */
    public void setBlurLevel(int level, int maxLevel) {
        blurLevel = level * 10.0f / maxLevel;
        BeautyPrefs.setBeautyBlur(blurLevel);
        BeautyPrefs.saveBeautyPrefs(context);
    }
}

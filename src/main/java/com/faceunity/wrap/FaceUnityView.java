/*
 * Shows the camera preview with face effects applied and can record it to a video file. Each
 * preview frame reaches the GL thread twice: as raw bytes through onPreviewFrame and as an
 * external texture through a SurfaceTexture. onDrawFrame hands both to faceunity together with the
 * beauty, sticker and heart items, then runs the result through an optional filter and watermark
 * before drawing it and, while recording, feeding it to a MovieEncoder. Most setters queue their
 * change onto the GL thread, and the switching flag makes onDrawFrame skip frames while the camera
 * or GL resources are being torn down. Recording is a state machine: startRecording and
 * stopRecording only request a state, and onDrawFrame performs the transition on the GL thread.
 */
package com.faceunity.wrap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import app.filter.base.gpu.GpuFilter;
import app.filter.base.gpu.WatermarkFilter;
import app.filter.factory.FilterFactory;

import com.faceunity.wrap.encoder.MovieEncoder;
import com.faceunity.wrap.gles.FrameRect;
import com.faceunity.wrap.gles.Texture2dProgram;
import com.faceunity.wrapper.faceunity;
import com.seu.magicfilter.utils.Rotation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FaceUnityView extends GLSurfaceView implements Camera.PreviewCallback, SurfaceTexture.OnFrameAvailableListener {

    /**
     * Index 0, "none", is the value onDrawFrame compares stickerPath against to mean no sticker;
     * any other sticker path is opened as a file.
     */
    public static final String[] STICKER_NAMES = {"none", "tiara.mp3", "item0208.mp3", "YellowEar.mp3", "PrincessCrown.mp3", "Mood.mp3",
            "Deer.mp3", "BeagleDog.mp3", "item0501.mp3", "ColorCrown.mp3", "item0210.mp3", "HappyRabbi.mp3", "item0204.mp3", "hartshorn.mp3"};
    public static final String[] FILTER_NAMES = {"nature", "delta", "electric", "slowlived", "tokyo", "warm"};
    FaceRenderer renderer;
    String recordPath;
    private boolean torchOn;
    /**
     * Requested preview size; startCamera and switchCamera overwrite it with the size the camera
     * actually chose.
     */
    int previewWidth = WIDTH, previewHeight = HEIGHT;
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;

    int frameIndex = 0;

    /**
     * Item handles use 0 for no item.
     */
    int beautyItem = 0;
    int stickerItem = 0;
    int heartItem = 0;
    /**
     * Passed to fuDualInputToTexture with slot 0 beauty, 1 sticker, 2 heart. The array holds
     * copies of the int values, so every later assignment to an item field also writes its slot.
     */
    int[] itemHandles = {beautyItem, stickerItem, heartItem};

    boolean mirrored = false;
    /**
     * Sent to the beauty item on every frame; blurLevel runs from 0 to 6 through setBlurLevel, and
     * the levels set through the other setters run from 0 to 1.
     */
    float colorLevel = 0.2f, blurLevel = 2.8f;
    float cheekThinLevel = 0.5f,  eyeEnlargeLevel = 0.5f;
    float redLevel = 0.5f;

    int faceShape = 3;
    float faceShapeLevel = 0.5f;

    String filterName = FILTER_NAMES[0];
    String stickerPath = STICKER_NAMES[0];

    boolean beautyEnabled = true;

    private int viewWidth, viewHeight;
    protected GpuFilter filter;

    protected GpuFilter secondFilter;

    WatermarkFilter watermarkFilter;

    private boolean watermarkReady;

    Camera camera;
    Handler handler;
    /**
     * Latest preview buffer from the camera callback, read by onDrawFrame; switchCamera sets it to
     * null so no frame is drawn until the new camera delivers one.
     */
    byte[] frameData;

    int cameraId = 0;
    int cameraFacing;
    long startTime;
    long firstFrameTime;
    boolean awaitingFirstFrame;
    boolean switching = false;
    /**
     * startRecording sets requestState and stopRecording sets stopState; only onDrawFrame moves to
     * recordingState or back to idleState.
     */
    final int recordingState = 1, requestState = 2, stopState = 3, idleState = 4;

    int recordState = idleState;

    boolean heartEnabled = false;

    public FaceUnityView(Context context) {
        super(context);
        init(context);
    }

    public FaceUnityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void startRecording(String path) {
        this.recordPath = path;
        recordState = requestState;
    }

    public void stopRecording() {
        recordState = stopState;
    }

    public void onStop() {
    }

    public void setWatermark(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (watermarkFilter == null) {
                    watermarkFilter = new WatermarkFilter();
                    watermarkFilter.init();
                    watermarkFilter.setDisplaySize(viewWidth, viewHeight);
                    watermarkFilter.setInputSize(previewWidth, previewHeight);
                    watermarkFilter.setRotation(Rotation.ROTATION_90, false, false);
                }
                watermarkFilter.setBitmap(bitmap);
                watermarkReady = true;
            }
        });
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    int frameCount = 0;
    long lastFpsTime = 0;

    class FaceRenderer implements Renderer {
        int oesTextureId;
        SurfaceTexture surfaceTexture;
        boolean initialized;
        FrameRect texProgram2d, texProgramExt;
        MovieEncoder recorder;
        int frameCounter = 0;

        /**
         * Builds the screen and camera drawing programs and the OES texture the camera writes
         * into, then loads the core data and the optional items from assets. Items are created
         * only after fuSetup. An IOException leaves the remaining handles at 0, and initialized is
         * still set.
         */
        void initGl() {
            texProgram2d = new FrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));

            texProgramExt = new FrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
            oesTextureId = texProgramExt.createTexture();
            surfaceTexture = new SurfaceTexture(oesTextureId);

            try {

                InputStream is = getContext().getAssets().open("Faceunity/v3.mp3");
                byte[] v3data = new byte[is.available()];
                is.read(v3data);
                is.close();
                faceunity.fuSetup(v3data, null, FaceUnityAuth.getAuthData());

                if (beautyEnabled) {
                    is = getContext().getAssets().open("Faceunity/face_beautification.mp3");
                    byte[] itemData = new byte[is.available()];
                    is.read(itemData);
                    is.close();
                    beautyItem = faceunity.fuCreateItemFromPackage(itemData);
                    itemHandles[0] = beautyItem;
                }

                if (heartEnabled) {
                    is = getContext().getAssets().open("heart.mp3");
                    byte[] itemData = new byte[is.available()];
                    is.read(itemData);
                    is.close();
                    heartItem = faceunity.fuCreateItemFromPackage(itemData);
                    itemHandles[2] = heartItem;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            initialized = true;
        }

        /**
         * Stops an active recording before the GL objects it reads from are released.
         */
        public void releaseGl() {
            if (recordState == recordingState) {
                recorder.stopRecording();
                recordState = idleState;
            }
            frameCounter = 0;
            if (texProgram2d != null) {
                texProgram2d.release(false);
            }
            if (texProgramExt != null) texProgramExt.release(false);
            if (surfaceTexture != null) surfaceTexture.release();
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            if (initialized) {
                initialized = false;
            }

            if (switching) {
                return;
            }
            // frameCount wraps every FRAME_COUNT (100) frames, and lastFpsTime records when each
            // wrap happened.
            if (++frameCount == FRAME_COUNT) {
                frameCount = 0;
                lastFpsTime = System.currentTimeMillis();
            }

            float[] mtx = new float[16];
            // Latches the newest camera image into oesTextureId; mtx receives that image's
            // transform, which is used when drawing to the screen.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(mtx);

            // The sticker loads lazily on the GL thread. setStickerPath resets stickerItem to 0,
            // so the next frame creates the item from the new path. With "none" the handle stays 0
            // and this branch runs again on each frame.
            if (stickerItem == 0) {
                try {
                    if (stickerPath.equals("none")) {
                        itemHandles[1] = stickerItem = 0;
                    } else {
                        InputStream stream = new FileInputStream(new File(stickerPath));
                        byte[] itemData = new byte[stream.available()];
                        stream.read(itemData);
                        stream.close();
                        itemHandles[1] = stickerItem = faceunity.fuCreateItemFromPackage(itemData);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Parameters are pushed every frame, so a setter only has to change a field for its
            // effect to show on the next frame.
            faceunity.fuItemSetParam(stickerItem, "isAndroid", 1.0);
            faceunity.fuItemSetParam(beautyItem, "color_level", colorLevel);
            faceunity.fuItemSetParam(beautyItem, "blur_level", blurLevel);
            faceunity.fuItemSetParam(beautyItem, "cheek_thinning", cheekThinLevel);
            faceunity.fuItemSetParam(beautyItem, "eye_enlarging", eyeEnlargeLevel);
            faceunity.fuItemSetParam(beautyItem, "face_shape", faceShape);
            faceunity.fuItemSetParam(beautyItem, "face_shape_level", faceShapeLevel);
            faceunity.fuItemSetParam(beautyItem, "red_level", redLevel);

            // The field is read once because onPreviewFrame or switchCamera can replace it while
            // this method runs.
            byte[] frame = frameData;
            if(frame == null || frame.length == 0){
                return;
            }
            // The result is a texture id that is chained through each stage: filter.draw and
            // watermarkFilter.draw each take a texture and return the one the next stage uses.
            int fuTex = faceunity.fuDualInputToTexture(frame, oesTextureId, 1, previewWidth,
                    previewHeight, frameIndex++, itemHandles);
            if (filter != null) {
                fuTex = filter.draw(fuTex);
            }

            if (watermarkFilter != null) {
                fuTex = watermarkFilter.draw(fuTex);
            }

            texProgram2d.drawFrame(fuTex, mtx);

            // The encoder is created here because it needs the current EGL context to share fuTex.
            // Output is 480x640 at 2000000 bit/s. The frame that starts a recording is already fed
            // to the encoder, because the next check sees recordingState.
            if (recordState == requestState) {
                recorder = new MovieEncoder();
                File file = new File(recordPath);
                recorder.startRecording(new MovieEncoder.EncoderConfig(file, 480, 640, 2000000,
                        EGL14.eglGetCurrentContext()));
                recordState = recordingState;
            }
            if (recordState == recordingState) {
                recorder.setTextureId(fuTex);
                recorder.frameAvailable(surfaceTexture);
            }
            // A stop that arrives before any encoder exists just returns to idle.
            if (recordState == stopState) {
                if (recorder != null) recorder.stopRecording();
                recordState = idleState;
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            viewWidth = width;
            viewHeight = height;
            startCamera();
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            initGl();
            // A filter or watermark destroyed by release is set up again for the new surface.
            if (filter != null) filter.init();
            if (watermarkFilter != null) {
                watermarkFilter.init();
                watermarkFilter.setInputSize(previewWidth, previewHeight);
            }
            updateFilterSize();
        }
    }

    private static final int FRAME_COUNT = 100;

    /**
     * In RENDERMODE_WHEN_DIRTY a frame is drawn only when requested, mainly by onFrameAvailable
     * for each camera frame.
     */
    private void init(Context context) {
        setEGLContextClientVersion(2);
        renderer = new FaceRenderer();
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);

    }

    /**
     * Item, camera and GL cleanup is queued for the GL thread and runs later. switching blocks
     * drawing until the queued part finishes.
     */
    private void release() {
        // switching is set immediately so frames stop drawing before the queued cleanup runs.
        switching = true;
        frameIndex = 0;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // The camera is closed first so it stops writing into the SurfaceTexture that
                // releaseGl frees.
                closeCamera();
                renderer.releaseGl();
                faceunity.fuDestroyItem(stickerItem);
                itemHandles[1] = stickerItem = 0;
                faceunity.fuDestroyItem(beautyItem);
                itemHandles[0] = beautyItem = 0;
                faceunity.fuOnDeviceLost();
                if (filter != null) filter.destroy();
                if (watermarkFilter != null) watermarkFilter.destroy();
                switching = false;
            }
        });
    }

    /**
     * Gives the filter both the view size and the camera frame size; callers run it whenever
     * either changes.
     */
    protected void updateFilterSize() {
        if (filter != null) {
            filter.setDisplaySize(viewWidth, viewHeight);
            filter.setInputSize(previewWidth, previewHeight);
        }
    }

    /**
     * Maps a slider position to a 0 to 1 level, for example 30 of 100 gives 0.3. max must not be
     * 0, or the float division gives Infinity or NaN.
     */
    public void setCheekThinLevel(final int progress, final int max) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                cheekThinLevel = progress * 1.0f / max;
            }
        });
    }

    public void setEyeEnlarge(final int progress, final int max) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                eyeEnlargeLevel = progress * 1.0f / max;
            }
        });
    }

    /**
     * Unlike the queued setters, this and the next two write the field from the calling thread;
     * onDrawFrame picks the value up on its next pass.
     */
    public void setFaceShape(int faceShape) {
        this.faceShape = faceShape;
    }

    public void setFaceShapeLevel(int faceShapeLevelLevel, int max) {
        this.faceShapeLevel = faceShapeLevelLevel * 1.0f / max;
    }

    public void setRedLevel(int redLevelV, int max) {
        this.redLevel = redLevelV * 1.0f / max;
    }

    public void setColorLevel(final int progress, final int max) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                colorLevel = progress * 1.0f / max;
            }
        });
    }

    /**
     * Blur uses a 0 to 6 range: 50 of 100 gives 3.0.
     */
    public void setBlurLevel(final int progress, final int max) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                blurLevel = progress * 6.0f / max;
            }
        });
    }

    public float getmFacebeautyBlurLevel(){
        // Undoes the 0 to 6 scaling of setBlurLevel: 3.0 gives 0.5.
        return blurLevel / 6;
    }

    public float getmFacebeautyColorLevel(){
        return colorLevel ;
    }

    public float getmFacebeautyCheeckThin(){
        return cheekThinLevel;
    }

    public float getmFacebeautyEnlargeEye(){
        return eyeEnlargeLevel;
    }

    /**
     * The old item is destroyed on the GL thread, and the handle is set to 0 so the next
     * onDrawFrame loads the new path.
     */
    public void setStickerPath(final String path) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (stickerItem != 0) {
                    faceunity.fuDestroyItem(stickerItem);
                    itemHandles[1] = stickerItem = 0;
                }
                stickerPath = path;
            }
        });
    }

    /**
     * The callback is cleared and the texture detached before release, so no more frames reach
     * this view from the closed camera.
     */
    private void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            try {
                camera.setPreviewTexture(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.release();
            camera = null;
        }
    }

    /**
     * When the torch is off and supported, it is turned on; otherwise the first supported flash
     * mode is set. Returns false without a camera or without flash modes.
     */
    public boolean toggleFlash() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes != null && !modes.isEmpty()) {
                if (!torchOn && modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    parameters.setFlashMode(modes.get(0));
                }
                torchOn = !torchOn;
                camera.setParameters(parameters);
                return true;
            }
        }
        return false;
    }


    /**
     * switching is set at once so onDrawFrame skips frames until the queued swap finishes on the
     * GL thread.
     */
    public void switchCamera() {
        switching = true;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                faceunity.fuOnCameraChange();
                closeCamera();
                // Clearing the buffer keeps onDrawFrame from passing an old frame with the
                // previous size to faceunity.
                frameData = null;
                frameIndex = 0;

                int newFacing;
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    openCamera(Camera.CameraInfo.CAMERA_FACING_BACK, previewWidth, previewHeight);
                    newFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
                } else {
                    openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT, previewWidth, previewHeight);
                    newFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                }
                Camera.Size size = camera.getParameters().getPreviewSize();
                previewWidth = size.width;
                previewHeight = size.height;
                updateFilterSize();
                // The watermark rotation depends on the new camera's facing: 90 for the front
                // camera, and 270 with a horizontal flip for the back camera.
                if (watermarkFilter != null) {
                    watermarkFilter.setInputSize(previewWidth, previewHeight);
                    switch (newFacing) {
                        case Camera.CameraInfo.CAMERA_FACING_FRONT:
                            watermarkFilter.setRotation(Rotation.ROTATION_90, false, false);
                            break;
                        case Camera.CameraInfo.CAMERA_FACING_BACK:
                            watermarkFilter.setRotation(Rotation.ROTATION_270, true, false);
                            break;
                    }
                }
                startPreview(renderer.surfaceTexture);
                switching = false;
            }
        });
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        frameData = data;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (awaitingFirstFrame) {
            firstFrameTime = System.currentTimeMillis();
            awaitingFirstFrame = false;
        }
        requestRender();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
        super.surfaceDestroyed(holder);
    }

    /**
     * Always opens the front camera, then adopts the preview size the camera picked.
     */
    public void startCamera() {
        switching = false;
        startTime = System.currentTimeMillis();
        awaitingFirstFrame = true;
        openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT, previewWidth, previewHeight);
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        startPreview(renderer.surfaceTexture);
    }

    /**
     * Opens the first camera whose facing matches, and throws if none matches. If a camera is
     * already open, only its parameters are reapplied. The context must be an Activity because of
     * the cast.
     */
    private void openCamera(int facing, int expectWidth, int expectHeight) {
        if (camera == null) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int numCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numCameras; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    cameraId = i;
                    camera = Camera.open(i);
                    cameraFacing = facing;
                    break;
                }
            }
            if (camera == null) {
                throw new RuntimeException("unable to open camera");
            }
        }
        CameraUtils.setCameraDisplayOrientation(((Activity) getContext()), cameraId, camera);
        Camera.Parameters parameters = camera.getParameters();


        // 自动对焦
        if (parameters.getSupportedFocusModes()
                .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        camera.setDisplayOrientation(90);
        // choosePreviewSize edits parameters, which take effect only through setParameters below.
        CameraUtils.choosePreviewSize(parameters, expectWidth, expectHeight);

        camera.setParameters(parameters);
    }

    /**
     * The swap runs on the GL thread because destroy and init need the GL context; the method
     * always returns true.
     */
    public boolean setFilter(final int type) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (filter != null) filter.destroy();
                filter = null;
                filter = FilterFactory.createFilter(type);
                if (filter != null) filter.init();
                updateFilterSize();
            }
        });
        requestRender();
        return true;
    }

    /**
     * The callback and listener are attached before startPreview so the first frame is already
     * delivered to this view.
     */
    private void startPreview(SurfaceTexture surfaceTexture) {
        camera.setPreviewCallback(this);
        try {
            camera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            e.printStackTrace();
        }
        surfaceTexture.setOnFrameAvailableListener(this);
        camera.startPreview();
    }

}

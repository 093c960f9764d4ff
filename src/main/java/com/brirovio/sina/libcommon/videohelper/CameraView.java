/*
 * A GLSurfaceView that shows the camera preview, rendered on its own GL thread, and hands each
 * finished frame to a FrameHandler. When the surface gets a size, startPreview opens the camera,
 * binds it to a SurfaceTexture backed by an OES texture, and feeds raw preview bytes to the
 * FaceBeautifier singleton. Each camera frame sets frameAvailable and requests a render.
 * onDrawFrame then copies the OES image into an offscreen framebuffer, may beautify it, and draws
 * it rotated to the screen. A custom context factory keeps one EGLContext alive across surface
 * changes until release clears it.
 */
package com.brirovio.sina.libcommon.videohelper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.brirovio.sina.libcommon.R;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

import static android.opengl.GLES20.*;

/**
 * A GLSurfaceView which provides camera preview in its custom Renderer
 */
public class CameraView extends GLSurfaceView implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    /**
     * Called on the GL thread at the end of every drawn frame. For the front camera textureId is
     * the flipped copy from renderToTexture, and needMirrored is true only for the back camera.
     */
    public static interface FrameHandler {
        void onFrameReady(int textureId, int width, int height, EGLContext eglContext, int orientation, boolean needMirrored);
    }

    /**
     * Told about the shared EGLContext from startPreview, but only once the factory has already
     * created it.
     */
    public static interface EglContextHandler {
        void onEglContextReady(final EGLContext eglContext);
    }

    public static final int DEFAULT_WIDTH = 720;
    public static final int DEFAULT_HEIGHT = 1280;

    private static final String TAG = "CustomizedRenderer";
    private static final boolean DEBUG = false;

    private Context context;
    // camera
    private Camera camera;
    /**
     * The shared singleton, set in startPreview. It also receives every raw preview frame as the
     * camera's preview callback.
     */
    private FaceBeautifier beautifier;
    /**
     * Set by EglContextFactory when it first creates the context and handed back for later
     * surfaces. release sets it to null so that the next destroyContext really destroys it.
     */
    private EGLContext eglContext;
    /**
     * Surface size from onSurfaceChanged, used to fit the on-screen viewport.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * Stored in onSurfaceCreated and onSurfaceChanged and passed on to configurePreview.
     */
    private GL10 gl;

    /**
     * Read once per drawn frame. When it is false the beautifier is skipped and the FBO image goes
     * straight to the screen.
     */
    private boolean beautyEnabled;

    private ByteBuffer vertexBuffer;

    // external texture from camera
    private volatile SurfaceTexture surfaceTexture;
    // internal fbo
    private int framebufferId;
    /**
     * textureId is the upright camera image drawn from the OES texture into the FBO made by
     * initFilters. The filter pair is created on the first front-camera frame by renderToTexture
     * and holds the flipped output.
     */
    private int textureId;
    private int filterFramebufferId;
    private int filterTextureId;
    // to convert the input texture to GL_TEXTURE_2D
    private OesInputFilter oesFilter;
    // convert the texture according to camera orientation and Activity orientation
    private TransformFilter rotationFilter;
    // mirror the filter texture for front camera recording, by apply a OpenGL matrix transform
    private TransformFilter outputFilter;
    /**
     * The external texture the camera writes into. surfaceTexture wraps its id, and
     * initCameraTexture initialises it again on every call.
     */
    public final OesTexture oesTexture = new OesTexture();
    private final ShaderProgram shaderProgram = new ShaderProgram();

    /**
     * Written from the SurfaceTexture callback and cleared on the GL thread after a frame is
     * drawn, hence volatile.
     */
    private volatile boolean frameAvailable = false; // new frame available yet not rendered
    /**
     * True only from the moment configurePreview starts the camera until releaseCamera runs or a
     * restart begins. onDrawFrame draws nothing while it is false.
     */
    private boolean previewing = false;

    private EglContextHandler eglContextHandler;
    private FrameHandler frameHandler;

    /**
     * When true, the beautifier input, and the first FBO if it is not built yet, are square on the
     * shorter preview side.
     */
    private boolean viewHidden = false;

    /**
     * True by default, so onSurfaceChanged starts the preview on its own.
     */
    private boolean autoOpen = true;

    /**
     * The field defaults are used only by the single-argument constructor. The XML constructor
     * replaces them with the styled attributes or 640 × 480, and configurePreview later overwrites
     * both with the size the camera accepts.
     */
    private int previewWidth = DEFAULT_WIDTH; // camera preview width
    private int previewHeight = 1080; // camera preview height

    /**
     * Starts on the front camera. switchCamera cycles it through all camera ids, and
     * cameraOrientation is the sensor angle read in configurePreview for the back-camera rotation.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int cameraOrientation = 0; // camera orientation, 0 90 180 270

    /**
     * firstFrameShown turns true on the first camera frame, which triggers one requestLayout.
     * frameCount stops counting after that.
     */
    boolean firstFrameShown = false;
    int frameCount = 0;

    /**
     * Read the camera config from xml.
     *
     * @param context
     * @param attrs
     */
    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        // read the preview size from xml
        try {
            // A missing attribute falls back to 640 or 480. Any exception here leaves the 720 ×
            // 1080 field defaults in place.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CameraView);
            this.previewWidth = a.getInteger(R.styleable.CameraView_preview_width, 640);
            this.previewHeight = a.getInteger(R.styleable.CameraView_preview_height, 480);
            a.recycle();
        } catch (Exception e) {
            // if width or height is not configured
        }
    }

    public CameraView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Returns {framebuffer id, texture id}: an RGBA texture of the given size, attached as color
     * attachment 0. Both stay bound on return, so a caller that wants the screen must bind
     * framebuffer 0 itself. It must run on the GL thread.
     */
    private int[] createFramebuffer(int width, int height) {
        // create a framebuffer
        int[] values = new int[1];
        int[] textureId = new int[1];
        final int[] framebuffers = new int[]{Integer.MIN_VALUE, Integer.MIN_VALUE};
        glGenFramebuffers(1, values, 0);
        glGenTextures(1, textureId, 0);
        framebuffers[0] = values[0];
        framebuffers[1] = textureId[0];

        glBindTexture(GL_TEXTURE_2D, framebuffers[1]);
        // Passing null allocates storage without uploading pixels. OpenGL ES 2.0 can sample this
        // non-power-of-two texture only with clamp-to-edge wrapping and a non-mipmap min filter,
        // which the next four calls set.
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
        // those params must be set
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);

        glBindFramebuffer(GL_FRAMEBUFFER, framebuffers[0]);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, framebuffers[1], 0);
        glCheckFramebufferStatus(GL_FRAMEBUFFER);
        return framebuffers;
    }

    /**
     * The 8-byte buffer holds the four corners of a full-screen quad as byte pairs in
     * triangle-strip order. position(0) rewinds it after the put so later reads start at the first
     * corner.
     */
    private void init() {
        // initialize vertex byte buffer for shape coordinates
        ByteBuffer vbb = ByteBuffer.allocateDirect(8);
        vertexBuffer = vbb;
        final byte vertexArray[] = new byte[]{
                -1, 1, // upper left
                -1, -1, // lower left
                1, 1, // upper right
                1, -1 // lower right
        };
        vertexBuffer.put(vertexArray).position(0);

        /**EGLContext Factory
         * EGLContextFactory创建和销毁EGLContext*/
        setEGLContextFactory(new EglContextFactory(this));
        // 暂停时保留EGLContext
        setPreserveEGLContextOnPause(true);

        // OpenGL ES版本
        setEGLContextClientVersion(2);
        // setRenderer must come after setEGLContextFactory and setEGLContextClientVersion, which
        // GLSurfaceView accepts only before a renderer is set. It also starts the GL thread, which
        // setRenderMode needs.
        setRenderer(this);
        // 按需绘制图像
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // Logs every GL call made on this view's GL thread.
        setDebugFlags(DEBUG_LOG_GL_CALLS);
    }

    /**
     * initialize the FBOs and all filters
     */
    private void initFilters() {
        // Runs at the start of every drawn frame but builds each object only once, so a later
        // change of preview size or viewHidden does not resize the FBO. For example, a hidden 1280
        // × 720 preview takes the else branch and gets a 720 × 720 texture.
        if (framebufferId == 0) {
            int texWidth = previewWidth;
            int texHeight = previewHeight;
            if (viewHidden) {
                if (previewWidth < previewHeight) {
                    texWidth = previewWidth;
                    texHeight = texWidth;
                } else {
                    texHeight = previewHeight;
                    texWidth = texHeight;
                }
            }
            int[] framebufferValue = createFramebuffer(texWidth, texHeight);
            framebufferId = framebufferValue[0];
            textureId = framebufferValue[1];
        }
        if (oesFilter == null) {
            oesFilter = new OesInputFilter(true);
        }
        if (rotationFilter == null) {
            rotationFilter = new TransformFilter(false);
        }
        if (outputFilter == null) {
            outputFilter = new TransformFilter(false);
        }
    }

    // 释放摄像头资源
    private void releaseCamera() {
        // previewing is cleared first so the next onDrawFrame returns early. The callback is
        // removed before release so no more bytes reach the beautifier. With no camera open, it
        // only sets camera to null.
        if (camera != null) {
            previewing = false;
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
        }
        camera = null;
    }

    public boolean isFrontCamera() {
        return cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public boolean isFirstFrameShown() {
        return firstFrameShown;
    }

    // start the camera
    public void startPreview() {
        // Runs on the GL thread when called from onSurfaceChanged, which initCameraTexture needs
        // for its GL calls. The order matters: the camera and SurfaceTexture exist first, a
        // running preview is stopped before the callbacks are swapped, and configurePreview
        // restarts the camera last and sets previewing.
        initCameraTexture();
        if (beautifier == null) {
            beautifier = FaceBeautifier.getInstance(getContext().getApplicationContext());
        }
        // The handler hears of the context only if the factory has already created it, which is
        // the case when this is called from onSurfaceChanged.
        if (eglContextHandler != null && eglContext != null) {
            eglContextHandler.onEglContextReady(eglContext);
        }

        if (previewing) {
            previewing = false;
            camera.stopPreview();
            camera.setPreviewCallback(null);

        }
        // The beautifier keeps only the latest raw array, for processFrame.
        camera.setPreviewCallback(beautifier);
        // Must call before startPreview(), otherwise onFrameAvailable() won't be called
        try {
            camera.setPreviewTexture(this.surfaceTexture);
        } catch (IOException e) {
            String msg = "setPreviewTexture " + Log.getStackTraceString(e);
        }
        configurePreview(gl);
    }

    /**
     * Expects startPreview and at least one drawn frame to have run, since beautifier and
     * rotationFilter are used here without null checks. It reopens the camera, builds a fresh
     * SurfaceTexture, resets the beautifier's frame state and restarts the preview with a new size
     * choice.
     */
    public void switchCamera() {
        releaseCamera();
        // cycle the cameraId and open the new one
        cameraId = (++cameraId) % Camera.getNumberOfCameras();
        camera = Camera.open(cameraId);
        initCameraTexture();
        camera.setPreviewCallback(beautifier);
        try {
            // Must call before startPreview(), otherwise onFrameAvailable() won't be
            // called
            camera.setPreviewTexture(this.surfaceTexture);
        } catch (IOException e) {
            String msg = "setPreviewTexture " + Log.getStackTraceString(e);
        }
        beautifier.onCameraChanged(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT);
        int displayRotation = getDisplayRotation();
        int textureAngle;
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example with display rotation 90: the front camera gives (−90 + 180) % 360 = 90 and
            // the back camera gives 270. onDrawFrame recomputes and sets the same value every
            // frame.
            textureAngle = (-displayRotation + 180) % 360;
        } else {
            textureAngle = (displayRotation + 180) % 360;
        }
        rotationFilter.setRotation(textureAngle);

        configurePreview(gl);
    }

    /**
     * Maps the display rotation constant to degrees. An unknown value counts as 0.
     */
    public int getDisplayRotation() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int orientation = display.getRotation();
        switch (orientation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Render the camera preview on the GL
     *
     * @param gl
     */
    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        /**调用关系 camera-->frameAvailable==true-->onFrameAvailable-->onDrawFrame */
        if (!previewing) {
            // Nothing is drawn until configurePreview has started the camera and set previewing.
            return;
        }
        // The viewport keeps the preview's aspect ratio with width and height swapped and fills
        // the surface, with the excess falling outside it. For a 1280 × 720 preview on a 1080 ×
        // 1920 surface, the width is 720 × 1920 / 1280 = 1080. On a 1200 × 1920 surface, 1080 is
        // too narrow, so the width becomes 1200 and the height 1280 × 1200 / 720 = 2133.
        int renderHeight = surfaceHeight;
        int renderWidth = (int) (previewHeight * renderHeight * 100.0F / previewWidth / 100.0F);
        if (renderWidth < surfaceWidth) {
            renderWidth = surfaceWidth;
            renderHeight = (int) (previewWidth * renderWidth * 100.0F / previewHeight / 100.0F);
        }
        initFilters();
        int displayRotation = getDisplayRotation();
        // A render requested without a new camera frame skips all drawing and the handler call.
        if (frameAvailable) {
            glClearColor(0, 0, 0, 1);
            glClear(GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // update preview texture
            surfaceTexture.updateTexImage();
            // updateTexImage has latched the newest camera image into the OES texture. glFinish
            // blocks until that and earlier GL work complete, before the first pass samples it.
            glFinish();
            // draw the scaled preview size, external GL texture -> internal GL texture
            glViewport(0, 0, previewWidth, previewHeight);
            // Pass 1 draws the OES texture into the internal FBO. The front image is flipped
            // horizontally and turned 270 degrees, and the back image is turned by the sensor
            // orientation.
            glBindFramebuffer(GL_FRAMEBUFFER, framebufferId);
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                oesFilter.setFlip(true, false);
                oesFilter.setRotation(270);
            } else {
                oesFilter.setFlip(false, false);
                oesFilter.setRotation(cameraOrientation);
            }
            oesFilter.draw(oesTexture.getTextureId());
            // Unbinding sends the second pass to the screen.
            glBindFramebuffer(GL_FRAMEBUFFER, 0);

            // render on view, internal GL texture -> screen
            glViewport(0, 0, renderWidth, renderHeight);
            // texture starts as the FBO image and is replaced by the beautifier output when beauty
            // is on.
            int texture = textureId;
            int rotation;
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotation = (-displayRotation + 180) % 360;
            } else {
                rotation = (displayRotation + 180) % 360;
            }

            if (beautyEnabled) {
                // The same square rule as in initFilters applies when hidden, so 720 × 1280 gives
                // 720 × 720 because the width is shorter.
                int beautyTextureWidth = previewWidth, beautyTextureHeight = previewHeight;
                if (viewHidden) {
                    if (previewWidth < previewHeight) {
                        beautyTextureWidth = previewWidth;
                        beautyTextureHeight = beautyTextureWidth;
                    } else {
                        beautyTextureHeight = previewHeight;
                        beautyTextureWidth = beautyTextureHeight;
                    }
                }
                // processFrame also takes the latest raw preview bytes and pairs them with this
                // texture.
                texture = beautifier.processFrame(false, textureId, beautyTextureWidth, beautyTextureHeight);
            }

            rotationFilter.setRotation(rotation);
            // Pass 2 draws to the screen. Only the back camera is flipped horizontally here.
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                rotationFilter.setFlip(true, false);
            } else {
                rotationFilter.setFlip(false, false);
            }
            rotationFilter.draw(texture);

            // For the front camera, the handler's frame is redrawn into a second FBO flipped on
            // both axes. The back camera hands over the pre-rotation texture and reports
            // needMirrored true instead.
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                texture = renderToTexture(texture, renderWidth, renderHeight);
            }
            // onFrameAvailable shares this object's monitor, so a frame signalled during drawing
            // sets the flag only after this reset and triggers the next render.
            frameAvailable = false;
            if (frameHandler != null) {
                frameHandler.onFrameReady(texture, renderWidth, renderHeight, eglContext, rotation, cameraId == Camera.CameraInfo.CAMERA_FACING_BACK);
            }
        }
    }

    /**
     * Should be called inside OpenGL ES thread, and the return is an output texture of filter renderer
     *
     * @param inputTexId  the input texture ID
     * @param videoWidth  output width
     * @param videoHeight output height
     * @return the output texture ID
     */
    private int renderToTexture(int inputTexId, int videoWidth, int videoHeight) {
        // The FBO is built once, on the first front-camera frame, at that frame's render size, and
        // later size changes keep it. Drawing uses the viewport the caller has already set.
        if (filterFramebufferId == 0) {
            // initialize the FBO and texture on flight
            int[] framebufferValue = createFramebuffer(videoWidth, videoHeight);
            filterFramebufferId = framebufferValue[0];
            filterTextureId = framebufferValue[1];
            // The flip on both axes is set once, together with the FBO, and never changed.
            outputFilter.setFlip(true, true);
        }
        glBindFramebuffer(GL_FRAMEBUFFER, filterFramebufferId);
        outputFilter.draw(inputTexId);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        return filterTextureId;
    }

    /**
     * Runs on the thread that SurfaceTexture delivers callbacks on, not the GL thread. It only
     * flags the frame and asks for a render, and on the first frame it requests a layout pass
     * once.
     */
    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
        frameAvailable = true;
        requestRender();
        if (!firstFrameShown) {
            frameCount++;
            if (frameCount == 1) {
                firstFrameShown = true;
                requestLayout();
            }

        }
    }

    /**
     * Called on the GL thread after the surface is created and again on every resize. With
     * autoOpen on, each call restarts the preview, which also replaces the SurfaceTexture.
     */
    @SuppressLint("NewApi")
    @Override
    public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        this.gl = gl;
        if (autoOpen) {
            startPreview();
        }
    }

    @Override
    public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Only stores gl; GL objects are made later in startPreview and initFilters.
        this.gl = gl;
        String msg = "onSurfaceCreated " + gl + " end";
    }

    /**
     * Only ever sets autoOpen to true, its default.
     */
    public void setAutoOpen() {
        this.autoOpen = true;
    }

    public void setOnEGLContextHandler(EglContextHandler eglContextHandler) {
        this.eglContextHandler = eglContextHandler;
    }

    public void setOnFrameAvailableHandler(FrameHandler frameHandler) {
        this.frameHandler = frameHandler;
    }

    /**
     * Read on every drawn frame for the beautifier size, but used for the first FBO only before
     * that FBO is created.
     */
    public void setViewHiddenStatus(boolean hidden) {
        this.viewHidden = hidden;
    }

    /**
     * Creates one EGLContext and hands the same one back on every later createContext, so GL
     * objects survive surface loss while the view lives. The context is destroyed only once
     * release has cleared eglContext.
     */
    private static class EglContextFactory implements GLSurfaceView.EGLContextFactory {
        private static int contextClientVersion = 12440;
        private CameraView cameraView;

        public EglContextFactory(CameraView cameraView) {
            String msg = "MyContextFactory " + cameraView;
            this.cameraView = cameraView;
        }

        private static void checkEglError(String prompt, EGL10 egl) {
            int error;
            // Drains all pending EGL errors, looping until eglGetError reports success.
            while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
                String.format(Locale.US, "%s: EGL error: 0x%x", prompt, error);
            }
        }

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            String msg = "createContext " + egl + " " + display + " " + eglConfig;
            checkEglError("before createContext", egl);
            // An attribute list of key/value pairs ending in EGL_NONE: contextClientVersion with
            // value 2.
            int[] attrib_list = {contextClientVersion, 2, EGL10.EGL_NONE};
            EGLContext ret;
            if (cameraView.eglContext == null) {
                // No share context is given, so textures from other contexts are not visible in
                // this one.
                ret = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
                cameraView.eglContext = ret;
            } else {
                ret = cameraView.eglContext;
            }
            checkEglError("after createContext", egl);
            return ret;
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            String msg = "destroyContext " + egl + " " + display + " " + context + " " + cameraView.eglContext;
            // While eglContext is set, the context is kept for reuse. After release, it is
            // destroyed normally.
            if (cameraView.eglContext == null) {
                egl.eglDestroyContext(display, context);
            }
        }
    }

    /**
     * Set the torch flash on / off
     *
     * @param on turn on the camera's torch
     * @return true if the torch was turned on, false otherwise
     */
    public boolean setTorch(boolean on) {
        // Returns true only when the torch is asked for and supported. Otherwise the first listed
        // flash mode is applied. With no camera or no flash modes, nothing changes and false is
        // returned.
        boolean hasTorch = false;
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            List<String> flashList = params.getSupportedFlashModes();
            if (flashList != null && !flashList.isEmpty()) {
                if (on && flashList.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    hasTorch = true;
                } else {
                    params.setFlashMode(flashList.get(0));
                }
                camera.setParameters(params);
            }
        }
        return hasTorch;
    }


    /**
     * Issues GL calls, so it needs the GL thread's current context. A shader load failure is
     * printed and setup goes on. The new SurfaceTexture gets this view as its listener before the
     * old one is released, and the camera is opened only if none is open.
     */
    public void initCameraTexture() {
        try {
            shaderProgram.load(R.raw.vshader, R.raw.fshader, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (camera == null) {
            camera = Camera.open(cameraId);
        }
        oesTexture.init();
        SurfaceTexture old = surfaceTexture;
        surfaceTexture = new SurfaceTexture(oesTexture.getTextureId());
        surfaceTexture.setOnFrameAvailableListener(this);
        if (old != null) {
            old.release();
        }
    }

    /**
     * The chosen size is written into previewWidth and previewHeight, so the FBO and viewport math
     * in onDrawFrame use the real camera size. previewing is set only after startPreview returns.
     */
    private void configurePreview(GL10 gl) {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getSupportedPreviewSizes().size() > 0) {
            int[] previewSizeValue = chooseBestPreviewSize(parameters, previewWidth, previewHeight);
            previewWidth = previewSizeValue[0];
            previewHeight = previewSizeValue[1];
        }
        camera.setParameters(parameters);

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // 获取摄像头角度
        cameraOrientation = info.orientation;

        // 开始预览
        camera.startPreview();
        String params = camera.getParameters().flatten();
        previewing = true;

        String msg = "onSurfaceChanged end " + gl + " " + params + " " + cameraOrientation + " " + previewing;
    }

    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void release() {
        // The listener is detached before the SurfaceTexture is released, so no late frame
        // triggers a render. Clearing eglContext lets the factory destroy the context when
        // GLSurfaceView next asks, and the beautifier singleton is told through its static
        // release.
        frameAvailable = false;
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
        }

        eglContext = null;
        releaseCamera();
        if (beautifier != null) {
            FaceBeautifier.release();
            beautifier = null;
        }
    }

    /**
     * Choose a suitable size for target size
     *
     * @param parameters   to query supported preview size
     * @param targetWidth  target width for the camera preview
     * @param targetHeight target height for the camera preview
     * @return [width, height] actual preview size closest to target size
     */
    private int[] chooseBestPreviewSize(Camera.Parameters parameters, int targetWidth, int targetHeight) {
        // Tries three rules in turn. First, an exact size match. Second, among sizes whose
        // width/height ratio is within 0.1 of the target, the one with the nearest height. Third,
        // the smallest size with both sides at least the target and a strictly larger area. If
        // none qualifies, the camera's preferred video size is used. The size is set on parameters
        // but takes effect only when the caller calls setParameters.
        Camera.Size defaultSize = parameters.getPreferredPreviewSizeForVideo();
        int[] result = new int[2];
        List<Camera.Size> supportedSizes = parameters.getSupportedPreviewSizes();
        for (Camera.Size size : supportedSizes) {
            if (size.width == targetWidth && size.height == targetHeight) {
                parameters.setPreviewSize(targetWidth, targetHeight);
                result[0] = targetWidth;
                result[1] = targetHeight;
                return result;
            }
        }

        // check the prefer aspect ratio
        final double ASPECT_THRESHOLD = 0.1;
        // Example: target 1280 × 720 (ratio 1.78) with 1920 × 1080 and 960 × 540 supported. Both
        // ratios match, the height gaps are 360 and 180, so 960 × 540 wins. On a tie in height
        // gap, the strict comparison keeps the earlier size.
        double targetRatio = targetWidth / (double) targetHeight;
        Camera.Size optimalSize = null;
        double minHeightDiff = Double.MAX_VALUE;
        for (Camera.Size size : supportedSizes) {
            double ratio = size.width / (double) size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_THRESHOLD)
                continue;
            if (Math.abs(size.height - targetHeight) < minHeightDiff) {
                optimalSize = size;
                minHeightDiff = Math.abs(size.height - targetHeight);
            }
        }
        if (optimalSize != null) {
            parameters.setPreviewSize(optimalSize.width, optimalSize.height);
            result[0] = optimalSize.width;
            result[1] = optimalSize.height;
            return result;
        }

        // Example: target 640 × 480 with only 1280 × 720 and 1920 × 1080. Neither ratio is within
        // 0.1 of 1.33 and both cover the target, so 1280 × 720 wins with the smaller extra area,
        // 614400 against 1766400.
        int targetArea = targetWidth * targetHeight;
        int diffArea = -1;
        for (Camera.Size size : supportedSizes) {
            if (size.width < targetWidth || size.height < targetHeight)
                continue;
            int area = size.width * size.height;
            if (targetArea < area) {
                int diff = area - targetArea;
                if (diffArea == -1 || diff < diffArea) {
                    defaultSize = size;
                    diffArea = diff;
                }
            }
        }
        parameters.setPreviewSize(result[0] = defaultSize.width, result[1] = defaultSize.height);
        return result;
    }


    /**
     * These getters return 0 until startPreview has created the beautifier. The values are the
     * beautifier's ratios, not the int levels passed to the setters.
     */
    public float getmFacebeautyColorLevel() {
        if (beautifier == null) {
            return 0;
        }
        return beautifier.getColorLevel();
    }

    public float getmFacebeautyEnlargeEye() {
        if (beautifier == null) {
            return 0;
        }
        return beautifier.getEyeEnlargeLevel();
    }

    public float getmFacebeautyCheeckThin() {
        if (beautifier == null) {
            return 0;
        }
        return beautifier.getCheekThinLevel();
    }

    public float getmFacebeautyBlurLevel() {
        if (beautifier == null) {
            return 0;
        }
        return beautifier.getBlurLevel();
    }

    /**
     * Applies level / maxLevel on the GL thread through queueEvent so it cannot change during
     * processFrame. Ignored before startPreview creates the beautifier; the other setters below
     * follow the same pattern.
     */
    public void setBeautyColorLevel(final int level, final int maxLevel) {
        if (beautifier == null)
            return;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                beautifier.setColorLevel(level, maxLevel);
            }
        });

    }

    public void setBeautyCheekThin(final int level, final int maxLevel) {
        if (beautifier == null){
            return;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                beautifier.setCheekThinLevel(level, maxLevel);
            }
        });
    }

    public void setBeautyEnlargeEye(final int level, final int maxLevel) {
        if (beautifier == null){
            return;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                beautifier.setEyeEnlargeLevel(level, maxLevel);
            }
        });
    }

    public void setBeautyBlurLevel(final int level, final int maxLevel) {
        if (beautifier == null){
            return;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                beautifier.setBlurLevel(level, maxLevel);
            }
        });

    }

    /**
     * Takes effect at the next drawn frame; the return value is simply the value just set.
     */
    public boolean setBeautyEnabled(boolean beautyEnabled) {
        this.beautyEnabled = beautyEnabled;
        return this.beautyEnabled;
    }

}

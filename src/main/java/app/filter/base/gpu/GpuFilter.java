package app.filter.base.gpu;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * One shader pass: draws the input texture through its fragment shader into a frame buffer of the
 * input size and returns that frame buffer's texture. All calls need the GL context current.
 */
public class GpuFilter {

    protected static final String VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec2 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate;\n"
            + "}\n";

    public static final String NO_FILTER_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";

    protected static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    protected static final float[] TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final String fragmentShader;
    protected int program;
    protected int positionHandle, texCoordHandle, textureHandle;
    protected int inputWidth, inputHeight;
    protected int displayWidth, displayHeight;
    private int[] frameBuffer, frameTexture;
    private final FloatBuffer cubeBuffer = floatBuffer(CUBE);
    private final FloatBuffer texBuffer = floatBuffer(TEXTURE);

    public GpuFilter(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    public void init() {
        program = createProgram(VERTEX_SHADER, fragmentShader);
        positionHandle = GLES20.glGetAttribLocation(program, "position");
        texCoordHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureHandle = GLES20.glGetUniformLocation(program, "inputImageTexture");
    }

    /** (Re)creates the frame buffer the filter draws into. */
    public void setInputSize(int width, int height) {
        if (frameBuffer != null && width == inputWidth && height == inputHeight) {
            return;
        }
        inputWidth = width;
        inputHeight = height;
        deleteFrameBuffer();
        if (width <= 0 || height <= 0) {
            return;
        }
        frameBuffer = new int[1];
        frameTexture = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(1, frameTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        setTextureParameters();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameTexture[0], 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** The viewport given back to the screen after each pass. */
    public void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    /** Returns the texture holding the filtered frame, or the input while no input size is set. */
    public int draw(int textureId) {
        if (frameBuffer == null) {
            return textureId;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glViewport(0, 0, inputWidth, inputHeight);
        GLES20.glUseProgram(program);
        drawQuad(textureId, positionHandle, texCoordHandle, textureHandle, cubeBuffer, texBuffer);
        onDrawFrameBuffer();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, displayWidth, displayHeight);
        return frameTexture[0];
    }

    /** Runs with the frame buffer bound, after the input is drawn. */
    protected void onDrawFrameBuffer() {
    }

    public void destroy() {
        deleteFrameBuffer();
        GLES20.glDeleteProgram(program);
        program = 0;
    }

    private void deleteFrameBuffer() {
        if (frameBuffer != null) {
            GLES20.glDeleteTextures(1, frameTexture, 0);
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            frameBuffer = null;
            frameTexture = null;
        }
    }

    protected static void drawQuad(int textureId, int position, int texCoord, int sampler,
                                   FloatBuffer cube, FloatBuffer tex) {
        cube.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, cube);
        GLES20.glEnableVertexAttribArray(position);
        tex.position(0);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, tex);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sampler, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    protected static void setTextureParameters() {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    protected static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}

package com.brirovio.sina.libcommon.videohelper;

import android.content.Context;
import android.opengl.GLES20;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import static android.opengl.GLES20.*;

/**
 * 加载并链接GLSL着色器程序
 */
public class ShaderProgram {

    private int programId = 0;
    private int vertexShader = 0;
    private int fragmentShader = 0;

    /**
     * A HashMap to cache the GLSL program variables.
     * <p>
     * According to the OpenGL ES 2.0 specification,
     * `glGetAttribLocation` and `glGetUniformLocation` will
     * return the same location if called with the same name
     * for a given shader.
     */
    private final HashMap<String, Integer> locationCache =
            new HashMap<String, Integer>();

    /**
     * Creates and links a GLSL program.
     *
     * @param vertexSourceId   raw resource id of the vertex shader
     * @param fragmentSourceId raw resource id of the fragment shader
     */
    public void load(int vertexSourceId, int fragmentSourceId, Context context)
            throws Exception {
        String vertexSource = readRawResource(vertexSourceId, context);
        String fragmentSource = readRawResource(fragmentSourceId, context);
        vertexShader = compileShader(GL_VERTEX_SHADER, vertexSource);
        fragmentShader = compileShader(GL_FRAGMENT_SHADER, fragmentSource);
        int id = glCreateProgram();
        // If glCreateProgram returns 0, nothing is linked and programId becomes 0 without an
        // exception.
        if (id != 0) {
            glAttachShader(id, vertexShader);
            glAttachShader(id, fragmentShader);
            glLinkProgram(id);
            final int[] linkStatus = new int[1];
            glGetProgramiv(id, GL_LINK_STATUS, linkStatus, 0);
            // On link failure, the new program and shaders are deleted and the link log is thrown.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                String info = GLES20.glGetProgramInfoLog(id);
                glDeleteShader(vertexShader);
                glDeleteShader(fragmentShader);
                glDeleteProgram(id);
                vertexShader = 0;
                fragmentShader = 0;
                throw new Exception(info);
            }
        }
        programId = id;
        // Cached locations belong to the previous program, so the cache is cleared.
        locationCache.clear();
    }

    public int getProgramId() {
        return programId;
    }

    /**
     * Uses the GLSL program in the current GL context.
     */
    public void useProgram() {
        glUseProgram(programId);
    }

    /**
     * Deletes the shader programs.
     */
    public void release() {
        // Fields are zeroed, so a second call only passes 0, which GL ignores for deletes.
        glDeleteShader(vertexShader);
        glDeleteShader(fragmentShader);
        glDeleteProgram(programId);
        fragmentShader = 0;
        vertexShader = 0;
        programId = 0;
    }

    /**
     * Get the location of a vertex attribute or a uniform
     * shader variable.
     *
     * @param name `attribute` or `uniform` variable name
     * @return the location of the named variable, or -1 if it is not found
     */
    public int getLocation(String name) {
        // Attributes are tried before uniforms. A -1 result is not cached, so a missing name is
        // looked up again on every call.
        if (locationCache.containsKey(name)) {
            return locationCache.get(name);
        } else {
            int loc = glGetAttribLocation(programId, name);
            if (loc == -1) {
                loc = glGetUniformLocation(programId, name);
            }
            if (loc == -1) {
                String msg = "Could not get attrib location for " + name;
            } else {
                locationCache.put(name, loc);
            }
            return loc;
        }
    }

    /**
     * Results follow the order of names; a missing name gives -1.
     */
    public int[] getLocations(String... names) {
        int[] result = new int[names.length];
        for (int index = 0; index < names.length; index++) {
            result[index] = getLocation(names[index]);
        }
        return result;
    }

    private int compileShader(int shaderType, String source) throws Exception {
        final int id = glCreateShader(shaderType);
        if (id != 0) {
            glShaderSource(id, source);
            glCompileShader(id);
            int[] compiled = new int[1];
            glGetShaderiv(id, GL_COMPILE_STATUS, compiled, 0);
            // On failure the shader is deleted and the compile log thrown. A 0 id from
            // glCreateShader is returned as is.
            if (compiled[0] == 0) {
                String log = glGetShaderInfoLog(id);
                glDeleteShader(id);
                throw new Exception(log);
            }
        }
        return id;
    }

    private String readRawResource(int rawId, Context context) throws Exception {
        InputStream is = context.getResources().openRawResource(rawId);
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            // Reads the whole resource in 1 KB chunks; toString decodes with the platform default
            // charset.
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            return os.toString();
        } finally {
            is.close();
        }
    }

}

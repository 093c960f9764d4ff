package app.filter.effects;

import app.filter.base.gpu.GpuFilter;

/**
 * Draws the frame unchanged; each effect gives its own fragment shader, which reads
 * inputImageTexture at textureCoordinate.
 */
public class PassThroughFilter extends GpuFilter {

    public PassThroughFilter() {
        super(NO_FILTER_FRAGMENT_SHADER);
    }

    protected PassThroughFilter(String fragmentShader) {
        super(fragmentShader);
    }

    /** A fragment shader setting gl_FragColor from the sampled colour {@code c}. */
    protected static String shader(String body) {
        return "precision mediump float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main() {\n"
                + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + body
                + "}\n";
    }
}

package app.filter.effects;

/** Luminance grey (Rec. 709 weights). */
public class GrayscaleFilter extends PassThroughFilter {

    public GrayscaleFilter() {
        super(shader("    float l = dot(c.rgb, vec3(0.2125, 0.7154, 0.0721));\n"
                + "    gl_FragColor = vec4(vec3(l), c.a);\n"));
    }
}

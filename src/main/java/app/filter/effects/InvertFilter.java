package app.filter.effects;

/** Colour negative. */
public class InvertFilter extends PassThroughFilter {

    public InvertFilter() {
        super(shader("    gl_FragColor = vec4(vec3(1.0) - c.rgb, c.a);\n"));
    }
}

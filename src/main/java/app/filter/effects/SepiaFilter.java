package app.filter.effects;

/** Sepia tone: the standard sepia colour matrix. */
public class SepiaFilter extends PassThroughFilter {

    public SepiaFilter() {
        super(shader("    gl_FragColor = vec4(clamp(c.rgb * mat3(0.393, 0.769, 0.189,\n"
                + "            0.349, 0.686, 0.168, 0.272, 0.534, 0.131), 0.0, 1.0), c.a);\n"));
    }
}

package app.filter.effects;

/** Lifts every channel by 0.15. */
public class BrightnessFilter extends PassThroughFilter {

    public BrightnessFilter() {
        super(shader("    gl_FragColor = vec4(c.rgb + vec3(0.15), c.a);\n"));
    }
}

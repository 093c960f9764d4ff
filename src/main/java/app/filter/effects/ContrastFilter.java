package app.filter.effects;

/** Raises the contrast by half around mid-grey. */
public class ContrastFilter extends PassThroughFilter {

    public ContrastFilter() {
        super(shader("    gl_FragColor = vec4((c.rgb - vec3(0.5)) * 1.5 + vec3(0.5), c.a);\n"));
    }
}

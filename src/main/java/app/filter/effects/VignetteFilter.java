package app.filter.effects;

/** Darkens the frame towards its edges, from 0.3 to 0.75 from the centre. */
public class VignetteFilter extends PassThroughFilter {

    public VignetteFilter() {
        super(shader("    float d = distance(textureCoordinate, vec2(0.5));\n"
                + "    gl_FragColor = vec4(c.rgb * (1.0 - smoothstep(0.3, 0.75, d)), c.a);\n"));
    }
}

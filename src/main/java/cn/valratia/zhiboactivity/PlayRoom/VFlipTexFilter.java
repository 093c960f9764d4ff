/*
 * Texture filter that renders its input upside down by handing the base class the library's
 * vertical-flip texture coordinates; the buffer is fetched once in the constructor and returned on
 * every call.
 */
package cn.valratia.zhiboactivity.PlayRoom;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.ksyun.media.streamer.util.gles.GLRender;
import com.ksyun.media.streamer.util.gles.TexTransformUtil;

import java.nio.FloatBuffer;

public class VFlipTexFilter extends ImgTexFilter {
    private FloatBuffer texCoords;

    /**
     * Constructor
     *
     * @param glRender the gl render
     */
    public VFlipTexFilter(GLRender glRender) {
        super(glRender);
        texCoords = TexTransformUtil.getVFlipTexCoordsBuf();
    }

    @Override
    protected FloatBuffer getTexCoords() {
        return texCoords;
    }
}

/*
 * Stand-in for KSYun's streamer SDK (com.ksyun.media.streamer): a one-input texture filter that
 * draws each frame with its texture coordinates (subclasses give their own). Frames pass through
 * unchanged here, as there is no GL.
 */
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.gles.GLRender;
import com.ksyun.media.streamer.util.gles.TexTransformUtil;

import java.nio.FloatBuffer;

public class ImgTexFilter extends ImgFilterBase {
    protected final GLRender glRender;
    private final SrcPin<ImgTexFrame> srcPin = new SrcPin<>();
    private final SinkPin<ImgTexFrame> sinkPin = new SinkPin<ImgTexFrame>() {
        @Override
        public void onFrameAvailable(ImgTexFrame frame) {
            getTexCoords();
            srcPin.onFrameAvailable(frame);
        }
    };

    public ImgTexFilter(GLRender glRender) {
        this.glRender = glRender;
    }

    protected FloatBuffer getTexCoords() {
        return TexTransformUtil.getTexCoordsBuf();
    }

    @Override
    public int getSinkPinNum() {
        return 1;
    }

    @Override
    public SinkPin<ImgTexFrame> getSinkPin(int index) {
        return sinkPin;
    }

    @Override
    public SrcPin<ImgTexFrame> getSrcPin() {
        return srcPin;
    }
}

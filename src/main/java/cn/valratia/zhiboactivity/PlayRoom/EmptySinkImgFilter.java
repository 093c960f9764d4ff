/*
 * Reports zero sink pins and answers null for every sink index and for the source pin, so code
 * that links filters must handle null before connecting it.
 */
package cn.valratia.zhiboactivity.PlayRoom;

import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;

/**
 * 没有输入端和输出端的空图像滤镜
 */
public class EmptySinkImgFilter extends ImgFilterBase {
    @Override
    public int getSinkPinNum() {
        return 0;
    }

    @Override
    public SinkPin<ImgTexFrame> getSinkPin(int i) {
        return null;
    }

    @Override
    public SrcPin<ImgTexFrame> getSrcPin() {
        return null;
    }
}

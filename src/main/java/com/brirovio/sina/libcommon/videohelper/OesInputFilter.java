package com.brirovio.sina.libcommon.videohelper;

/** The first pass of the camera preview: draws the camera's external OES texture (turned, mirrored). */
public class OesInputFilter extends TransformFilter {

    public OesInputFilter(boolean externalOes) {
        super(externalOes);
    }
}

/*
 * Pairs a user id with the SurfaceView that shows that user's video.
 */
package cn.valratia.zhiboactivity.connectmic.videolib;

import android.view.SurfaceView;

public class VideoSlot {
    public SurfaceView view;
    public int uid;
}

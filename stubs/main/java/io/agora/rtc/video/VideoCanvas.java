/*
 * Stand-in for the Agora RTC SDK 2.x (io.agora.rtc.video.VideoCanvas): where a user's video shows.
 */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}

/*
 * Drives a KSYStreamer that renders the camera preview into the given GLSurfaceView and pushes it
 * to a stream url. The constructor fixes resolution, frame rates, bitrates and encoding, starts a
 * short preview-rate check on the shared Handler, and turns beauty on. The toggles then change the
 * streamer and keep their own boolean copies of its state for the getters. The Handler also
 * carries the delayed restarts from restartStream and from the error listener, which reconnects to
 * the url last given to startStream. release detaches the listeners, cancels pending Handler work
 * and should be the last call.
 */
package cn.valratia.zhiboactivity.PlayRoom;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.View;

import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.brirovio.sina.libcommon.utils.SwitchUtil;

import java.util.List;

public class PlayRoomStreamer {
    private static final String TAG = "StreamLiveWrap";

    /**
     * Created in the constructor and never replaced, so every method assumes it is present.
     */
    KSYStreamer streamer;
    /**
     * Index into beautyLevels; it starts at 2, the highest entry, and only stepBeautyLevel lowers
     * it.
     */
    int beautyLevel = 2;
    /**
     * Filter ids handed to setFilter, chosen by beautyLevel.
     */
    int[] beautyLevels = {0, 16, 23};
    private Handler handler;

    /**
     * Local copies of streamer state that the getters return; each is set alongside its call to
     * the streamer and is never read back from it.
     */
    private boolean frontCamera;
    private boolean mirrored;
    private boolean torchOn;
    private boolean beautyOn;
    private boolean streaming;
    private boolean muted;

    /**
     * Last url given to startStream; the error listener reconnects to it, and restartStream leaves
     * it unchanged.
     */
    private String streamUrl;

    /**
     * The view is cast for the preview, so it must be a GLSurfaceView. beautyOn starts false, so
     * the closing toggleBeauty turns it on.
     */
    public PlayRoomStreamer(View view, Handler handler) {
        this.handler = handler;
        frontCamera = true;
        torchOn = false;
        mirrored = true;
        streamer = new KSYStreamer(view.getContext());
        streamer.setDisplayPreview((GLSurfaceView) view);
        streamer.setPreviewResolution(480, 0);

       streamer.setTargetResolution(360, 0);
        // 设置预览帧率
        streamer.setPreviewFps(15);
        // 设置推流帧率
       streamer.setTargetFps(15);
        // 设置视频编码码率
        int videoKBitrate = SwitchUtil.getInstance().getBitrate();
        // The configured rate goes in along with a value 300 above it and one 300 below it; a
        // setting of 800 gives 800, 1100 and 500.
        streamer.setVideoKBitrate(videoKBitrate,videoKBitrate + 300 ,videoKBitrate - 300 );
        // 设置音频采样率
        streamer.setAudioSampleRate(44100);
        // 设置编码音频码率
        streamer.setAudioKBitrate(48);
        streamer.setFrontCameraMirror(mirrored);
        // Checks the preview rate once a second for about eight seconds. Each run reposts itself
        // while count stays under 8, so it runs at 1 s through 8 s, and it stops early once
        // release has cleared the handler.
        handler.postDelayed(new Runnable() {
            int count = 0;
            int countbad = 0;

            @Override
            public void run() {
                // countbad counts consecutive seconds below 14 fps; it drops back to zero on any
                // good second, or once it passes 4.
                if (streamer.getCurrentPreviewFps() < 14)
                    countbad++;
                else
                    countbad = 0;
                if (countbad > 4) {
                    countbad = 0;
                }
                count++;
                if (PlayRoomStreamer.this.handler != null && count < 8)
                    PlayRoomStreamer.this.handler.postDelayed(this, 1000);
            }
        }, 1000);
        // 设置编码方式，硬编或软编
        streamer.setEncodeMethod(2);
        streamer.setRotateDegrees(0);
        streamer.setCameraFacing(1);

        // 设置编码delay帧间隔
        streamer.setIFrameInterval(2);

        // Flips beautyOn from false to true, which applies beautyLevels[2] with the strong grind
        // and whiten ratios.
        toggleBeauty();
    }

    /**
     * Lowers the level by one and reapplies the filter at each step, so from 2 it goes to 1 and
     * then to 0. Once at 0 it stays there and leaves the filter alone.
     */
    private void stepBeautyLevel() {
        --beautyLevel;
        if (beautyLevel < 0)
            beautyLevel = 0;
        else {
            if (beautyOn)
                streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), beautyLevels[beautyLevel]);
            else
                streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), ImgTexFilterMgt.KSY_FILTER_BEAUTY_DISABLE);
        }
    }

    public boolean isTorchOn() {
        return torchOn;
    }


    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isMirrored() {
        return mirrored;
    }


    public boolean isMuted() {
        return muted;
    }

    public boolean isStreaming() {
        return streaming;
    }


    /**
     * Stops the camera and swaps in dummy audio capture while the screen is away; resumePreview
     * undoes these steps in reverse.
     */
    public void pausePreview() {
        streamer.onPause();
        streamer.stopCameraPreview();
        streamer.setUseDummyAudioCapture(true);

    }

    public void resumePreview() {
        streamer.startCameraPreview();
        streamer.onResume();
        streamer.setUseDummyAudioCapture(false);

    }

    /**
     * Listeners are detached before the streamer is released, so no callback runs into it.
     * Removing the callbacks cancels the fps check and any pending restart, and the null handler
     * keeps the check from reposting itself.
     */
    public void release() {
        streamer.setOnInfoListener(null);
        streamer.setOnErrorListener(null);
        streamer.release();
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    public void stopStream() {
        streaming = false;
        streamer.stopStream();
    }

    /**
     * Always returns true; the new mute state is available from isMuted.
     */
    public boolean toggleMute() {
        muted = !muted;
        streamer.setMuteAudio(muted);
        return true;
    }

    /**
     * Always returns false, whatever the camera switch did.
     */
    public boolean switchCamera() {
        frontCamera = !frontCamera;
        streamer.switchCamera();
        return false;
    }

    public void toggleBeauty() {
        beautyOn = !beautyOn;
        if (beautyOn) {
            streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), beautyLevels[beautyLevel]);
            List<ImgFilterBase> filters = streamer.getImgTexFilterMgt().getFilter();
            // The grind and whiten ratios go to the first filter only at the top level 2; lower
            // levels keep the filter's own ratios.
            if (beautyLevel == 2 && filters != null && !filters.isEmpty()) {
                ImgFilterBase filter = filters.get(0);
                filter.setGrindRatio(0.99f);
                filter.setWhitenRatio(0.99f);
            }
        } else
            streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), ImgTexFilterMgt.KSY_FILTER_BEAUTY_DISABLE);
    }

    /**
     * 闪光灯开关
     */
    public boolean toggleTorch() {
        // Always returns false; torchOn tracks the requested state.
        torchOn = !torchOn;
        streamer.toggleTorch(torchOn);
        return false;
    }


    /**
     * 设置相应的监听事件
     */
    public boolean setStreamListeners(final Context context) {
        context.getApplicationContext();
        // Info codes only pick a log text here; none of them changes the stream or this object's
        // state.
        streamer.setOnInfoListener(new KSYStreamer.OnInfoListener() {
            @Override
            public void onInfo(int what, int msg1, int msg2) {
                String log = null;
                switch (what) {
                    // codes 0 and 1000 produce no message
                    case 0:
                    case 1000:
                        break;
                    case 3001:
                        log = "KSY_STREAMER_FRAME_SEND_SLOW " + msg1 + "ms";
                        break;
                    case 3002:
                        // msg1 is divided by 1000 before printing, so 850000 shows as 850.
                        log = "BW raise to " + msg1 / 1000 + "kbps";
                        break;
                    case 3003:
                        log = "BW drop to " + msg1 / 1000 + "kpbs";
                        break;
                    default:
                        log = "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2;
                        break;
                }
            }
        });

        // Errors pass through two switches: the first picks the log text and the second picks the
        // recovery, and the two lists of codes differ.
        streamer.setOnErrorListener(new KSYStreamer.OnErrorListener() {
            @Override
            public void onError(int what, int msg1, int msg2) {
                String log = null;
                switch (what) {
                    case -1004:
                    case -1003:
                    case -2006:
                    case -2005:
                    case -2003:
                    case -2002:
                    case -2001:
                    case -1011:
                    case -1010:
                    case -1009:
                    case -1008:
                    case -1007:
                    case -1006:
                        break;
                    case -2004:
                        log = "KSY_STREAMER_ERROR_AV_ASYNC " + msg1 + "ms";
                        break;
                    default:
                        log = "what=" + what + " msg1=" + msg1 + " msg2=" + msg2;
                        break;
                }
                // Codes -2005, -2003, -2002 and -2001 get no recovery, and -2006 restarts only the
                // preview. Every other code goes to the reconnect below, including -2004 and the
                // codes silenced in the first switch.
                switch (what) {
                    // restart the camera preview after a camera error
                    case -2006:
                        streamer.stopCameraPreview();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                streamer.startCameraPreview();
                            }

                        }, 3000);
                        break;
                    case -2005:
                    case -2003:
                    case -2002:
                    case -2001:
                        break;
                    // any other error: reconnect to the last stream url
                    default:
                        // The stream stops at once and restarts one second later with streamUrl. A
                        // failure there is swallowed, so no further retry follows unless another
                        // error arrives.
                        streamer.stopStream();

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    streamer.setUrl(streamUrl);
                                    streamer.startStream();
                                } catch (Exception e) {

                                }
                            }
                        }, 1000);
                        break;
                }
            }
        });
        // Always returns true.
        return true;
    }

    /**
     * streaming and streamUrl are recorded before the null check, so they change even if no stream
     * starts.
     */
    public void startStream(String url) {
        streaming = true;
        streamUrl = url;
        if (streamer != null) {
            streamer.setUrl(url);
            streamer.startStream();
        }

    }

    /**
     * Stops now and starts on url 500 ms later on the handler. Unlike startStream, it leaves
     * streaming and streamUrl as they were, so later error reconnects still use the old url.
     */
    public void restartStream(final String url) {
        streamer.stopStream();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                streamer.setUrl(url);
                streamer.startStream();
            }
        }, 500);
    }

    /**
     * The value is applied to the streamer at once and kept for isMirrored.
     */
    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        streamer.setFrontCameraMirror(mirrored);
    }

    public boolean isBeautyOn() {
        return beautyOn;
    }

    public String getStreamUrl() {
        return streamUrl;
    }
}

/*
 * Runs the video side of a multi-seat mic room. It captures the local camera through a
 * MagicCameraView, pushes each texture frame into the Agora engine as an external source, renders
 * remote users in SurfaceViews, and hands those views to a SmallVideoAdapter shown in a
 * RecyclerView. The slots map, keyed by user id, holds the views bound to each uid and is the
 * input for the live transcoding layout. onDestroyView has to run before togglePublish, because it
 * creates the transcoding config that updateTranscoding writes into. Seat notices from the server
 * go to the adapter, and the seat queries read back from the adapter's seat list.
 */
package cn.valratia.zhiboactivity.connectmic.videolib;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.model.PanelHolder;
import app.model.RecordHolder;

import cn.valratia.zhiboactivity.PlayRoom.CameraFilterSettingDialog;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.MicConnectInfo;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicRoomInfo;
import cn.valratia.zhiboactivity.rtc.RtcMicBase;

import com.seu.magicfilter.widget.MagicCameraView;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorBangdanNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorMicNotify;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ViewUtils;
import com.telnovia.live.room.tools.VideoMicLayoutManager;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.VideoCanvas;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLContext;

public class VideoMicPanel extends RtcMicBase {
    public  static final float SMALL_WIDTH = 250f;
    public static final float SMALL_HEIGHT = 250f;
    public static final float MEDIUM_WIDTH = 375f;
    public static final float MEDIUM_HEIGHT = 375f;
    public static final float LARGE_WIDTH = 750f;
    public static final float LARGE_HEIGHT = 1334f;

    private static final String TAG = "f";
    private static final boolean DEBUG = false;

    /**
     * Keyed by user id. It feeds updateTranscoding and isUserOnMic, and removeSlot keeps it in
     * step with the adapter.
     */
    private Map<Integer, VideoSlot> slots = new HashMap<>();

    private SmallVideoAdapter adapter;

    /**
     * Both flags are read inside the camera callbacks set up in onRtcReady. stopped drops frames
     * and blocks the channel join; renderReady is only ever set to true, so the join happens at
     * most once.
     */
    private volatile boolean stopped = false;
    private volatile boolean renderReady = false;
    /**
     * The same identity matrix is attached to every pushed frame.
     */
    private float[] transformMatrix = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1};
    private boolean audioEnabled = true;
    boolean publishing = false;
    private LiveTranscoding transcoding;
    private  boolean beautyEnabled;
    private CameraFilterSettingDialog cameraFilterDialog;

    private SurfaceView previewView;
    /**
     * Square profile size chosen from mode in onDestroyView.
     */
    private float profileWidth;
    private float profileHeight;


    private RecyclerView videoList;
    private MagicCameraView cameraView;
    private SurfaceView localSurface;






    /**
     * Keeps only the slot whose key equals the room's anchor id. Removal goes through the
     * iterator, because removing from the key set inside a for-each loop would throw
     * ConcurrentModificationException. The adapter drops its other entries separately.
     */
    private void removeOtherSlots() {
        Iterator<Integer> iterator = slots.keySet().iterator();
        while (iterator.hasNext()) {
            Integer uid = iterator.next();
            if(uid != LogicCenter.getInstance().getAnchorId()) {
                iterator.remove();
            }
        }
        adapter.clearOthers();

    }

    /**
     * Rebuilds the transcoding layout from the current slots and hands it to the engine. It
     * returns early unless anchorId is -1, the same case in which onRtcReady puts the camera into
     * the local container. It needs transcoding to exist already, which ensureTranscoding in
     * onDestroyView provides.
     */
    private void updateTranscoding() {
        if (anchorId != -1) {
            return;
        }
        ArrayList<VideoSlot> slots = collectSlots(this.slots);
        ArrayList<LiveTranscoding.TranscodingUser> users =
                buildTranscodingUsers(uid, slots, transcoding.width, transcoding.height);
        transcoding.setUsers(users);
        transcoding.userCount = users.size();
        rtcEngine.setLiveTranscoding(transcoding);
    }

    /**
     * 初始化视频列表
     */
    @Override
    public void initView() {
        videoList = view.findViewById(R.id.video_view_list);
        videoList.setHasFixedSize(true);
        // Both the layout manager and the adapter take mode, the same value that picks the profile
        // size in onDestroyView.
        VideoMicLayoutManager layoutManager = new VideoMicLayoutManager(mode);
        adapter = new SmallVideoAdapter(view.getContext(), userId, mode);
        videoList.setLayoutManager(layoutManager);
        videoList.setAdapter(adapter);
    }


    /**
     * 开启视频并设置外部视频源
     */
    @Override
    protected void onDestroyView() {
        rtcEngine.enableVideo();
        // Frames are pushed as GL textures from the camera view, so a device without texture
        // encoding cannot run this panel and fails right here.
        if (!rtcEngine.isTextureEncodeSupported()) {
            throw new RuntimeException("Can not work on device do not supporting texture" + rtcEngine.isTextureEncodeSupported());
        }
        rtcEngine.setExternalVideoSource(true, true, false);
        // Mode 3 gives a 216x216 profile; every other mode, including 1, gives 144x144.
        switch (mode) {
            case 1:
            default:

                profileHeight = profileWidth = 144;
                break;
            case 3:
                profileHeight = profileWidth = 216;
                break;
        }

        rtcEngine.setVideoProfile((int) profileWidth, (int) profileHeight, 15, 2000);
        // ensureTranscoding only stores the size and bitrate on its first call, so a later call
        // with another mode keeps the first size in the transcoding config.
        ensureTranscoding((int) profileWidth, (int) profileHeight, 2000);
    }

    public boolean isAudioOn() {
        return audioEnabled;
    }


    public boolean isCameraOn() {
        // Only a clientRole user owns a camera view; any other user reports the camera as off
        // without touching cameraView.
        if (clientRole) {
            return cameraView.isCameraAvailable();
        } else {
            return false;
        }
    }



    public boolean isBeautyOn() {
        return beautyEnabled;
    }

    public void switchCamera() {
        // The switch is queued onto the camera view's own event queue instead of running on the
        // caller's thread.
        cameraView.queueEvent(new Runnable() {
            @Override
            public void run() {
                cameraView.switchCamera();
            }
        });
    }





    /**
     * Maps a raw touch point to a seat cell. The first child that contains the point consumes the
     * touch. The add-friend icon posts a PanelHolder for the tagged seat, the gift icon posts a
     * RecordHolder, and anywhere else in the cell posts the tag itself. The method returns false
     * only when no cell contains the point.
     */
    @Override
    public boolean hitTestMic(float rawX, float rawY) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View child = videoList.getChildAt(i);
            if (ViewUtils.isPointInView(child, (int) rawX, (int) rawY)) {
                // The seat data is stored in the state icon's tag. With no tag there is nothing to
                // act on, but the touch still counts as handled.
                View iv_mic_state = child.findViewById(R.id.iv_mic_state);
                Object tag = iv_mic_state.getTag();
                if (tag == null) {
                    return true;
                }
                View iv_add_friend = child.findViewById(R.id.iv_add_friend);
                if (ViewUtils.isPointInView(iv_add_friend, (int) rawX, (int) rawY)) {
                    //个人资料页
                    EventBus.getDefault().post(new PanelHolder(((MicConnectInfo) tag)));
                    return true;
                }
                View iv_send_gift = child.findViewById(R.id.iv_send_gift);
                if (ViewUtils.isPointInView(iv_send_gift, (int) rawX, (int) rawY)) {
                    MicConnectInfo micConnectInfo = (MicConnectInfo) tag;
                    EventBus.getDefault().post(new RecordHolder(micConnectInfo.getTimestamp(), micConnectInfo.getUserName(),0,LogicCenter.getInstance().isAnchor()?3:0));
                    return true;
                }
                //麦克风触摸
                EventBus.getDefault().post(tag);
                return true;
            }
        }
        return false;
    }



    @Override
    public void onMessage(int uid, String data) {
        // Messages are dropped while initView has not yet created the adapter.
        if (adapter != null) {
            adapter.setNickname(uid, data);
        }
    }

    @Override
    public void onSlotMute(int uid,boolean mute) {
        adapter.setLocked(uid, mute);
    }

    @Override
    public void onUserEvent(int type, long uid, String nickName, int avatar) {
        // type goes in the position where onMicNotify passes the seat index, and both close flags
        // are false.
        MicConnectInfo connectInfo = new MicConnectInfo(type, nickName, uid, avatar, false, false);
        adapter.updateSeat(connectInfo);
    }

    @Override
    public void onMicNotify(CrsAnchorMicNotify bean) {
        // Each mic entry becomes a seat update. An entry without user info gives a seat with a
        // blank name and zero uid and photo.
        List<CrsAnchorMicNotify.MicInfoBean> micInfoBeans = bean.getMicInfo();
        for (CrsAnchorMicNotify.MicInfoBean micInfoBean : micInfoBeans) {
            CrsAnchorMicNotify.MicInfoBean.UserInfoBean userInfoBean = micInfoBean.getUserInfo();
            MicConnectInfo connectInfo = new MicConnectInfo(micInfoBean.getIndex(),
                    userInfoBean != null ? userInfoBean.getNickName() : "",
                    userInfoBean != null ? userInfoBean.getUid() : 0,
                    userInfoBean != null ? userInfoBean.getPhoto() : 0,
                    micInfoBean.isBCloseSpeak(),
                    micInfoBean.isBCloseMic());

            adapter.updateSeat(connectInfo);

        }
        MicRoomInfo micRoomInfo = new MicRoomInfo(bean.getMicType(),bean.getOnMicMode(),bean.getConMicState(),
                bean.getCommonId(),bean.getSortList(),bean.getMicInfo());
        // Posted sticky after all seats are applied, so subscribers that register later still get
        // the latest room state.
        EventBus.getDefault().postSticky(micRoomInfo);

    }

    @Override
    public void onMicStateChange(boolean updateSelf, int index, boolean muted) {
        // The engine's local mute changes only when the change concerns this user; the seat icon
        // is updated either way.
        if (updateSelf) {
            super.setLocalMute(index, muted);
        }
        adapter.setMuted(index, muted);
    }

    @Override
    public List<MicConnectInfo> getMicList() {
        return adapter.getSeats();
    }

    @Override
    public void onUserMute(long uid, boolean removeOthers) {
        // removeOthers clears every slot except the anchor's. Otherwise only the given uid's slot
        // goes, narrowed to int because slots are keyed by int.
        if (removeOthers) {
            removeOtherSlots();
        } else {
            removeSlot((int) uid);
        }
    }

    /**
     * Copies the map values into a list in HashMap iteration order, and that order decides the
     * grid cells in buildTranscodingUsers.
     */
    public static ArrayList<VideoSlot> collectSlots(Map<Integer, VideoSlot> slots) {
        ArrayList<VideoSlot> arrayList = new ArrayList<>();
        for (Map.Entry<Integer, VideoSlot> slot : slots.entrySet()) {
            arrayList.add(slot.getValue());
        }
        return arrayList;
    }

    @Override
    public boolean isUserOnMic(long uid) {
        // Each key is unboxed and widened to long for the comparison.
        for (Integer slotUid : slots.keySet()) {
            if (slotUid == uid) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSlotLocked(int uid) {
        List<MicConnectInfo> seats = adapter.getSeats();
        for (MicConnectInfo seat : seats) {
            if (seat.getType() == uid && !seat.isVideoOn() && seat.getTimestamp() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans seats in adapter order. The first seat with timestamp 0 and video off ends the scan:
     * with exactly three seats it returns myMicInfoIndex when that is nonzero (with index 0 the
     * seat is passed over), and with any other count it returns that seat's position. If no seat
     * ends the scan, -2 means all seats but one have video on, -3 means every seat has a nonzero
     * timestamp, and -1 covers the rest. Example: four seats with timestamps set and video on, on,
     * on, off give -2, because that check comes first.
     */
    @Override
    public int getSlotStatus(int myMicInfoIndex) {
        List<MicConnectInfo> seats = adapter.getSeats();


        int idleSlotNum = 0;
        int onLineSlotNum = 0;
        for (MicConnectInfo seat : seats) {
            if (seat.getTimestamp() == 0 && !seat.isVideoOn() && seats.size()==3  && 0 != myMicInfoIndex) {
                return myMicInfoIndex;
            }else if(seat.getTimestamp() == 0 && !seat.isVideoOn() && seats.size()!=3  ){
                return seat.position;
            }else if (seat.getTimestamp() != 0){
                onLineSlotNum++;
            }
            if (seat.isVideoOn()) {
                idleSlotNum++;
            }
        }
        if (idleSlotNum == seats.size() - 1) {
            return -2;
        }
        if (onLineSlotNum == seats.size()) {
            return -3;
        }
        return -1;
    }
    @Override
    public void onRankNotify(CrsAnchorBangdanNotify bean) {
        adapter.updateRank(bean);
    }



    private void removeSlot(int uid) {
        slots.remove(uid);
        adapter.remove(uid);
    }

    /**
     * Lays users out in a two-column grid. Width is halved once there are two or more slots, and
     * height is divided by the row count (size-1)/2+1 once there are three or more. The anchorId
     * user always takes cell (0,0) at zOrder 0, whether or not it is in slots. Example: four slots
     * including the anchor at 216x216 give 108x108 cells, and the others land at (108,0), (0,108)
     * and (108,108) with zOrder 2, 3 and 4.
     */
    public static ArrayList<LiveTranscoding.TranscodingUser> buildTranscodingUsers(int anchorId, ArrayList<VideoSlot> slots, int videoWidth, int videoHeight) {
        int size = slots.size();
        int num = 1;
        if (size > 1) {
            videoWidth /= 2;
        }
        if (slots.size() > 2) {
            videoHeight /= ((slots.size() - 1) / 2) + 1;
        }
        ArrayList<LiveTranscoding.TranscodingUser> arrayList = new ArrayList<>(slots.size());
        LiveTranscoding.TranscodingUser localUser = new LiveTranscoding.TranscodingUser();
        localUser.uid = anchorId;
        localUser.alpha = 1;
        localUser.zOrder = 0;
        localUser.audioChannel = 0;
        localUser.x = 0;
        localUser.y = 0;
        localUser.width = videoWidth;
        localUser.height = videoHeight;
        arrayList.add(localUser);
        for (VideoSlot slot : slots) {
            if (slot.uid == anchorId) {
                continue;
            }
            // num starts at 1 because cell 0 belongs to the anchor; i is the column and j the row.
            int i = num % 2;
            int j = (num) / 2;
            LiveTranscoding.TranscodingUser user = new LiveTranscoding.TranscodingUser();
            user.uid = slot.uid;
            user.x = i * videoWidth;
            user.y = j * videoHeight;
            user.width = videoWidth;
            user.height = videoHeight;
            // The pre-increment moves to the next cell and also gives each user a zOrder above the
            // anchor's 0.
            user.zOrder = ++num;
            user.audioChannel = 0;
            user.alpha = 1;
            arrayList.add(user);
        }
        return arrayList;
    }

    @Override
    public void kickUser(long uid) {
        // Ignored before initView. Only the adapter entry is removed; the slots map keeps any view
        // for that uid.
        if (adapter!=null){
            adapter.removeUser(uid);
        }

    }
    /**
     * 只创建一次转码配置
     */
    private void ensureTranscoding(int width, int height, int videoBitrate) {
        // Later calls keep the first width, height and bitrate. The frame rate is fixed at 15 to
        // match the profile set in onDestroyView.
        if (transcoding == null) {
            transcoding = new LiveTranscoding();
            transcoding.width = width;
            transcoding.height = height;
            transcoding.videoBitrate = videoBitrate;
            transcoding.videoFramerate = 15;
        }
    }

    @Override
    protected void onRtcReady(Context context) {
        // Each run creates a fresh camera view and replaces the cameraView field; startCamera
        // calls this only when that field is null.
        MagicCameraView cameraView = new MagicCameraView(context);
        this.cameraView = cameraView;
        cameraView.setOnFrameAvailableHandler(new MagicCameraView.OnFrameAvailableHandler() {
            @Override
            public void onFrameAvailable(int textureId, int width, int height, EGLContext eglContext, int flip, boolean mirror) {
                // Once stopped is set, no frame reaches the engine.
                if (stopped) {
                    return;
                }
                AgoraVideoFrame frame = new AgoraVideoFrame();
                frame.format = 10;
                frame.timeStamp = System.currentTimeMillis();
                // The stride is set to the frame width. The texture, its EGL context and the
                // identity transform describe the frame to the engine.
                frame.stride = width;
                frame.height = height;
                frame.textureID = textureId;
                frame.syncMode = false;
                frame.eglContext11 = eglContext;
                frame.transform = transformMatrix;
                rtcEngine.pushExternalVideoFrame(frame);
            }
        });
        cameraView.setOnEGLContextHandler(new MagicCameraView.OnEGLContextHandler() {
            @Override
            public void onEGLContextReady(EGLContext eglContext) {
                if (DEBUG) Log.d(TAG, "onEGLContextReady " + eglContext + " " + stopped);
                // Only the host joins the channel from here; others return before renderReady is
                // touched.
                if(!isHost)return;
                if (!stopped) {
                    // renderReady is set right after joinChannel, so a repeated context callback
                    // does not join a second time.
                    if (!renderReady) {
                        joinChannel();
                        renderReady = true;
                    }
                }
            }
        });
        // With anchorId -1 the preview goes into the local container and is tracked by
        // localSurface, so onNetworkChange can detach it. Otherwise it becomes the anchor's slot
        // and is shown through the adapter.
        if (anchorId == -1) {
            FrameLayout localVideoContainer = view.findViewById(R.id.local_video_view_container);
            localVideoContainer.addView(cameraView);
            localSurface = cameraView;
        } else {
            VideoSlot videoSlot = new VideoSlot();
            videoSlot.uid = anchorId;
            videoSlot.view = cameraView;
            videoSlot.view.setZOrderOnTop(true);
            slots.put(videoSlot.uid, videoSlot);
            adapter.setVideo(anchorId, videoSlot);
        }
        cameraView.setZOrderMediaOverlay(true);
    }





    public boolean isTextureMode() {
        return false;
    }


    @Override
    protected void onNetworkChange(boolean reconnected) {
        if (reconnected) {
            adapter.clearAll();
        }
        if (localSurface != null) {
            ViewParent parent = localSurface.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(localSurface);
            }
            localSurface = null;
        }
        MagicCameraView cameraView = this.cameraView;
        if (cameraView != null) {
            cameraView.setOnFrameAvailableHandler(null);
            cameraView.setOnEGLContextHandler(null);
            cameraView.releaseCamera();
            // The field is nulled on the camera's own queue, and only if it still holds this view,
            // so a camera created by startCamera in the meantime is kept.
            cameraView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (VideoMicPanel.this.cameraView == cameraView) {
                        VideoMicPanel.this.cameraView = null;
                    }
                }
            });
        }

    }





    public void onConfigChanged(boolean remote) {

    }

    @Override
    public void handleRtcEvent(MicConfig rtcEvent) {
        int type = rtcEvent.getAction();
        switch (type) {
            case MicConfig.ACTION_ADD://用户加入
                VideoSlot slot = new VideoSlot();
                slot.uid = rtcEvent.getUid();
                if (rtcEvent.isLocal()) {
                    if (clientRole) {
                        rtcEngine.muteLocalAudioStream(!audioOn);
                        slot.view = cameraView;
                        slots.put(slot.uid, slot);
                    }

                } else {
                    slot.view = RtcEngine.CreateRendererView(view.getContext());
                    slot.view.setZOrderMediaOverlay(true);
                    slots.put(rtcEvent.getUid(), slot);
                    adapter.setVideo(rtcEvent.getUid(), slot);
                    rtcEngine.setupRemoteVideo(new VideoCanvas(slot.view, 1, rtcEvent.getUid()));

                }
                break;
            case MicConfig.ACTION_REMOVE://用户掉线
                removeSlot(rtcEvent.getUid());
                break;
        }
    }

    @Override
    public void onHide() {
        try {
            // Reapplies the overlay order to every slot. A slot with no view is skipped.
            for (Map.Entry<Integer, VideoSlot> videoSlotEntry : slots.entrySet()) {
                if (videoSlotEntry.getValue().view != null) {
                    videoSlotEntry.getValue().view.setZOrderMediaOverlay(true);
                }
                // The adapter refresh runs once per entry inside the loop, so with no slots
                // nothing is refreshed. Any exception silently stops the remaining entries.
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ignored) {

        }
    }




    @Override
    protected void onPublishState(boolean enable, boolean engineReady) {
        if (engineReady) {
            onRtcReady(view.getContext().getApplicationContext());
        } else {
            if(clientRole)
            {
                removeSlot(anchorId);
                onNetworkChange(false);

            }

        }
    }
    /**
     * Alternates between adding and removing publishUrl. The layout is rebuilt from the current
     * slots just before adding, and the URL is added with transcoding on.
     */
    public void togglePublish() {
        if (!publishing) {
            updateTranscoding();
            rtcEngine.addPublishStreamUrl(publishUrl, true);
            publishing = true;
        } else {
            rtcEngine.removePublishStreamUrl(publishUrl);
            publishing = false;
        }
    }
    public void showFilterSettings() {
        // The dialog is built once around the cameraView of that moment, and a camera recreated
        // later is not passed to it.
        if (cameraFilterDialog == null) {
            cameraFilterDialog = new CameraFilterSettingDialog(view.getContext(), cameraView);
        }
        cameraFilterDialog.show();
    }

    public void toggleBeauty() {
        if (clientRole) {
            // Stores what setBeautyEnabled returns, so the flag follows the camera's result rather
            // than the value that was asked for.
            beautyEnabled = cameraView.setBeautyEnabled(!beautyEnabled);
        }

    }

    /**
     * 获取当前坑位
     * @return
     */
    @Override
    public int getCurrentSlot() {
        // Returns the position of the first seat with video off whose timestamp equals the local
        // user's AI user id, or -1 when none matches.
        List<MicConnectInfo> seats = adapter.getSeats();
        for (MicConnectInfo seat : seats) {
            if(!seat.isVideoOn()&&seat.getTimestamp()== AppKernelManager.localUser.getAiUserId()){
                return seat.position;
            }
        }
        return -1;

    }



    public void startCamera() {
        // Builds the camera only when none exists and view is set, so repeated calls do not stack
        // previews.
        if (cameraView == null && view != null) {
            onRtcReady(view.getContext().getApplicationContext());
        }
    }

    public void releaseCamera() {
        if (cameraView != null) {
            cameraView.releaseCamera();
        }
    }

    /**
     * This and the other flash and mirror helpers treat a missing camera view as off and do
     * nothing on set.
     */
    public boolean isFlashSupported() {
        return cameraView != null && cameraView.isFlashSupported();
    }

    public void toggleFlash() {
        if (cameraView != null) {
            cameraView.setFlashOn(!cameraView.isFlashOn());
        }
    }

    public boolean isFlashOn() {
        return cameraView != null && cameraView.isFlashOn();
    }

    public boolean isMirrorEnabled() {
        return cameraView != null && cameraView.isMirror();
    }

    public void setMirror(boolean enabled) {
        if (cameraView != null) {
            cameraView.setMirror(enabled);
        }
    }
}

/*
 * Defines the contract for a mic UI controller that learns of seat clicks through the EventBus.
 * The constructor registers the instance with the default bus. From then on, every MicConnectInfo
 * posted is delivered on the main thread to handleMicClick until unregisterEvents is called. All
 * other actions reach the implementation only through the abstract methods.
 */
package cn.valratia.zhiboactivity.rtc;

import android.view.View;

import cn.valratia.zhiboactivity.connectmic.videolib.ui.MicConnectInfo;

import com.brirovio.sina.libcommon.crs.wuta.CrsUserLoginRS;
import com.telnovia.live.entity.AnchorInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MicEventListener {
    public MicEventListener() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEvents(){
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMicClick(MicConnectInfo info) {
        handleMicClick(info);
    }

    public abstract void onSlotClick(int timestamp);

    public abstract void onNameUpdate(int postion, String mName);

    public abstract void onViewReady(View view);

    public abstract void handleMicClick(MicConnectInfo info);

    public abstract void onAnchorInfo(AnchorInfo anchorInfo);

    public abstract void onLoginResult(CrsUserLoginRS crsUserLoginRS, int uiViewModel);

    public abstract void onStateChange(boolean bPoor);

    public abstract void onMicPermission(boolean localMute, int connectStatus, boolean localMicStatus);

    public abstract boolean hitTest(float rawX, float rawY);

    public abstract boolean isUserMicOn(long uid);

    public abstract void setSpeakerOn(boolean bOn);

    public abstract boolean isSpeakerOn();

    public abstract void onShow();
    public abstract void onHide();

    public abstract boolean isOnMic();
}

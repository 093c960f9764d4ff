package cn.valratia.zhibofragment;

import cn.valratia.zhiboactivity.LookRoomActivity;

import com.brirovio.sina.libcommon.info.UserSet;
import com.telnovia.live.entity.UserInfo;

import java.lang.ref.WeakReference;

/**
 * Receives user-set callbacks for a LookRoomActivity but holds that activity only through a
 * WeakReference, so this listener alone does not keep the activity from being collected.
 */
class WeakUserListener implements UserSet.IUserlisnter {
    WeakReference<LookRoomActivity> activityRef;

    public WeakUserListener(WeakReference<LookRoomActivity> activityWeakReference) {
        this.activityRef = activityWeakReference;
    }

    @Override
    public void onSuc(UserInfo userInfo) {

    }

    @Override
    public void onStateError(String msg) {

    }
}

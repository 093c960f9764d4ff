/*
 * Bridges Cocos events to an Android Handler: the constructor registers the instance on the
 * default EventBus, and events arriving on the main thread either pop a gift in Cocos and post its
 * id to the handler (type 0) or vibrate the device for 500 ms (type 1). The handler is held
 * through a weak reference, so posts are skipped once it is gone. Call unregister when finished,
 * or the bus keeps this instance reachable.
 */
package cn.valratia.zhiboactivity;

import android.os.Handler;
import android.os.Message;

import com.brirovio.sina.libcommon.event.CocosEvent;
import com.brirovio.sina.libcommon.utils.VibratorUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cn.valratia.main.AppInitializer;
import norvitec.coco2dx.Cocos2dxHelper;

/**
 * Description:接收 Cocos 回调事件, 弹出礼物并转发给 Handler
 */
public class GiftMessenger
{
    WeakReference<Handler> handlerRef;
    public static int status = 1;
    /**
     * Static, so every instance posts with the same what code; set it before gifts arrive or
     * messages carry 0.
     */
    public static int messageWhat;


    public  GiftMessenger(WeakReference<Handler> handlerRef)
    {
        this.handlerRef=handlerRef;
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private Message buildMessage(Handler handler, int giftId) {
        Message msg = handler.obtainMessage(messageWhat);
        if (msg == null) {
            msg = new Message();
        }
        msg.arg1 = giftId;
        msg.arg2 = 0;
        msg.what = messageWhat;

        return msg;
    }

    public void sendGift(int giftId)
    {
        Cocos2dxHelper.getInstance().popGift(giftId);
        Handler handler = handlerRef.get();
        if (handler != null) {
            handler.sendMessage(buildMessage(handler, giftId));
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCococCallBack(CocosEvent iEvent)
    {
        switch (iEvent.getType())
        {
            case 0:
                sendGift(iEvent.getValue());
                break;
            case 1:
                delayCallback();

                break;
        }
    }
    public void delayCallback()
    {
        VibratorUtils.vibrate(AppInitializer.appContext, 500L);

    }
    public void unregister()
    {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

/*
 * Lifecycle base for room logic: onCreate keeps the root view, subscribes the instance to the
 * default EventBus and then calls init, and onDestroy unregisters before calling release.
 */
package com.telnovia.live.room.protocal.base;

import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

public abstract class BaseRoomLogic {
    private View mRootView;
    public BaseRoomLogic(){

    }
    public void onCreate(View rootView){
        mRootView=rootView;
        // EventBus throws for a class with no subscriber methods; catching the exception lets such
        // a logic still reach init.
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // A logic without subscriber methods stays unregistered.
        }
        init();
    }
    public void onDestroy(){
        EventBus.getDefault().unregister(this);
        release();
    }
    public abstract void init();
    public abstract void release();
}

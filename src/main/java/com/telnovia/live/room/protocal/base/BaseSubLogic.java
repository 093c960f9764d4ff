/*
 * Base for sub-logic whose constructor stores the root view and then calls initVar and initData in
 * that order; release delegates to uinit.
 */
package com.telnovia.live.room.protocal.base;

import android.view.View;

public abstract class BaseSubLogic {
    View mRootView;
    public BaseSubLogic(View rootView){
        this.mRootView = rootView;
        // These run inside the constructor, before subclass field initializers, which run
        // afterwards and can overwrite values set here.
        initVar();
        initData();
    }

    public void release() {
        uinit();
    }

    public abstract void initVar();

    public abstract void initData();

    public abstract void uinit();
}

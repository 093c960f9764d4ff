/*
 * Watches layout passes to detect the soft keyboard by comparing the root view's height with the
 * visible window frame. When the keyboard appears, the root is scrolled up by its height and a
 * SwitchState(true) event is posted. When it goes, the controller is asked to hide and, 100 ms
 * later, the scroll is undone and SwitchState(false) posted.
 */
package com.telnovia.live.chat;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import app.model.SwitchState;

import com.brirovio.sina.libcommon.utils.AppLogger;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class KeyboardScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private boolean     keyboardShowing = false;
    private int         keyboardHeight;
    private View        rootView;
    private View        panelView;
    private WeakReference<ChatInputController> callback;
    public KeyboardScrollListener(View root,  View input , WeakReference<ChatInputController> cb ) {
       this.rootView = root;
       this.panelView = input;
        callback = cb;
    }

    @Override
    public void onGlobalLayout() {

        if(panelView.getVisibility() !=View.VISIBLE)
            return;


        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // A 1920 px root with a visible bottom of 1100 gives 820, above the 100 px threshold used
        // to tell a keyboard from small insets.
        int softkeyboardHeight = rootView.getHeight() - r.bottom;
        AppLogger.logError("ChatView", "ViewTreeObserver.OnGlobalLayoutListener"+ softkeyboardHeight+" rect"+r.toString());
        if (softkeyboardHeight > 100) {
            // Skips repeated layouts at the same height so the event is posted once per change.
            if(keyboardShowing && softkeyboardHeight == keyboardHeight)
                return;
            keyboardHeight = softkeyboardHeight;
            if(Build.VERSION.SDK_INT >= 19){
                rootView.scrollTo(0, keyboardHeight);
            }
            keyboardShowing = true;
            EventBus.getDefault().post(new SwitchState(true) );

        } else {
           if(!keyboardShowing)
               return;
            keyboardHeight = 0;

            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cancelled if the keyboard came back within the delay.
                    if (keyboardShowing)
                        return;
                    rootView.scrollTo(0,0);
                    EventBus.getDefault().post(new SwitchState(false) );
                }
            },100);

            if(callback.get()!=null)
               callback.get().hideIfNotPinned();

            keyboardShowing = false;
        }
    }



    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }
}

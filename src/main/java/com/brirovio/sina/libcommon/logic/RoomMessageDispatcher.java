/*
 * Relays room messages from the native room bins to Java listeners. startWithFlags registers this
 * object with both BinManager bins and marks it active; messages then arrive through dispatch,
 * pass the shield filters, and are posted on the Handler to every broadcast listener and to the
 * one listener held for their code. Per-code listeners can be added only while active. reset
 * clears both listener sets, cancels pending posts and unhooks the bins, while detach does only
 * the last two.
 */
package com.brirovio.sina.libcommon.logic;

import android.os.Handler;

import com.brirovio.sina.libcommon.bin.BinManager;
import com.brirovio.sina.libcommon.crs.wuta.CrsSuperDanmuBroadcast;
import com.brirovio.sina.libcommon.zhiboentity.MsgShieldInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomMessageDispatcher {

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the constructing
     * thread; listeners run there, never inline in dispatch.
     */
    private Handler handler = new Handler();
    /**
     * Set by startWithFlags and cleared by reset; addListener refuses codes while false.
     */
    boolean active;
    /**
     * One listener per code: a second addListener for the same code replaces the first, so
     * addListener275 and addListener275Alt overwrite each other.
     */
    private Map<Integer, MessageListener> callbacks = new HashMap<Integer, MessageListener>();
    /**
     * Listeners of every message delivered, beside the one listener per code. The state,
     * user-state, anchor-state, status and event listeners are such listeners: messages are told
     * apart only by their codes.
     */
    private List<MessageListener> listeners = new ArrayList<MessageListener>();

    /**
     * Shortcut with firstLogin true and isAnchorMode false.
     */
    public void start(boolean isAnchor) {
        startWithFlags(isAnchor, true, false);
    }

    /**
     * Keeps active and both listener sets, so a later startWithFlags resumes delivery to the same
     * listeners; posts not yet run are dropped.
     */
    public void detach() {
        handler.removeCallbacksAndMessages(null);
        BinManager.getInstance()._roomInBin.setJniCallBackManager(null, true, false, false);

        BinManager.getInstance()._roomBin.setJniCallBackManager(null);
    }

    /**
     * Everything registered before must be added again after the next startWithFlags.
     */
    public void reset() {
        active = false;
        callbacks.clear();
        listeners.clear();

        handler.removeCallbacksAndMessages(null);
        BinManager.getInstance()._roomInBin.setJniCallBackManager(null, true, false, false);

        BinManager.getInstance()._roomBin.setJniCallBackManager(null);
    }

    public void addListener10(MessageListener listener) {
        addListener(10, listener);
    }

    public void addListener265(MessageListener listener) {
        addListener(265, listener);
    }

    public void addListener5649(MessageListener listener) {
        addListener(5649, listener);
    }

    /**
     * Removal happens even while inactive, in which case the following add is refused and code
     * 5376 is left with no listener.
     */
    public void addListener5376(MessageListener listener) {
        removeListener(5376);

        addListener(5376, listener);
    }

    public void addListener264(MessageListener listener) {
        addListener(264, listener);
    }

    public void addListener274(MessageListener listener) {
        addListener(274, listener);
    }

    public void addListener202(MessageListener listener) {
        addListener(202, listener);
    }

    public void addListener275(MessageListener listener) {
        addListener(275, listener);
    }

    public void addListener357(MessageListener listener) {
        addListener(357, listener);
    }

    public void addListener277(MessageListener listener) {
        addListener(277, listener);
    }

    public void addListener356(MessageListener listener) {
        addListener(356, listener);
    }

    public void removeListener277() {
        removeListener(277);
    }

    public void addListener275Alt(MessageListener listener) {
        addListener(275, listener);
    }

    public void addListener276(MessageListener listener) {
        addListener(276, listener);
    }

    public void addListener1001(MessageListener listener) {
        addListener(1001, listener);
    }

    public void addListener363(MessageListener listener) {
        addListener(363, listener);
    }

    public void addListener395(MessageListener listener) {
        addListener(395, listener);
    }

    public void addListener373(MessageListener listener) {
        addListener(373, listener);
    }

    public void addListener374(MessageListener listener) {
        addListener(374, listener);
    }

    public void addListener249(MessageListener listener) {
        addListener(249, listener);
    }

    public void addListener255(MessageListener listener) {
        addListener(255, listener);
    }

    public void addListener302(MessageListener listener) {
        addListener(302, listener);
    }

    public void addListener250(MessageListener listener) {
        addListener(250, listener);
    }


    /**
     * Must precede any addListener call; each call registers this object with both bins again.
     */
    public void startWithFlags(boolean isAnchor, boolean firstLogin, boolean isAnchorMode) {
        active = true;
        BinManager.getInstance()._roomInBin.setJniCallBackManager(this, isAnchor, firstLogin, isAnchorMode);
        BinManager.getInstance()._roomBin.setJniCallBackManager(this);
    }

    public void addListener2001(MessageListener listener) {
        addListener(2001, listener);
    }

    /**
     * Returns false when inactive, or when an earlier listener for the code was replaced; in the
     * replace case the new listener is still stored.
     */
    public boolean addListener(Integer code, MessageListener listener) {
        if (!active) {
            return false;
        }

        return callbacks.put(code, listener) == null;
    }

    public void addListener361(MessageListener listener) {
        addListener(361, listener);
    }

    public void removeListener(Integer code) {
        if (callbacks.containsKey(code)) {
            callbacks.remove(code);
        }
    }

    /**
     * Duplicates, judged by equals, are ignored, so each broadcast listener gets one post per
     * message.
     */
    public void registerListener(MessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }

    /** Drops the listener from every message, its codes included. */
    public void unregisterAll(MessageListener listener) {
        removeListener(listener);
        // Removes every code entry whose value equals the listener, e.g. a listener held under 202
        // and 203 loses both.
        callbacks.values().removeAll(java.util.Collections.singleton(listener));
    }

    /**
     * These five methods all call registerListener; onMessage is given only the success flag and
     * the payload.
     */
    public void addStateListener(MessageListener listener) {
        registerListener(listener);
    }

    public void addUserStateListener(MessageListener listener) {
        registerListener(listener);
    }

    public void addAnchorStateListener(MessageListener listener) {
        registerListener(listener);
    }

    public void addStatusListener(MessageListener listener) {
        registerListener(listener);
    }

    public void addEventListener(MessageListener listener) {
        registerListener(listener);
    }

    /**
     * Still posts through the Handler, with zero delay.
     */
    public boolean dispatch(final Integer code, final Object data, final boolean successed) {
        return dispatchDelayed(code, data, successed, 0L);
    }

    /**
     * Returns true only when a per-code entry exists, even if broadcast listeners were posted;
     * filtered messages return false with nothing posted.
     */
    public boolean dispatchDelayed(final Integer code, final Object data, final boolean successed, final long delayMillis) {
        switch (code) {
            case 262:
            case 5695:
                if (MsgShieldInfo.getInstance().isShieldGiftMsg()) {
                    return false;
                }
                break;
            case 3361:
                // 3361 counts as danmu only for a CrsSuperDanmuBroadcast with distype 1, 2 or 3;
                // any other payload falls through to the system check, e.g. distype 4 is dropped
                // when system messages are shielded even if danmu is not.
                if (data instanceof CrsSuperDanmuBroadcast) {
                    int distype = ((CrsSuperDanmuBroadcast) data).getDistype();
                    if (distype == 1 || distype == 2 || distype == 3) {
                        if (MsgShieldInfo.getInstance().isShieldDanmuMsg()) {
                            return false;
                        }
                        break;
                    }
                }
                // other broadcasts are filtered as system messages
            case 3234:
            case 5669:
                if (MsgShieldInfo.getInstance().isShieldSystemMsg()) {
                    return false;
                }
                break;
            default:
                break;
        }
        // Iterates a copy; a listener removed later still receives this post unless reset or
        // detach cancels pending posts.
        for (final MessageListener each : new ArrayList<MessageListener>(listeners)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    each.onMessage(successed, data);
                }
            }, delayMillis);
        }
        if (callbacks.containsKey(code)) {
            // The listener is looked up now, so replacing it before the post runs does not
            // redirect this message; a code mapped to null returns true with nothing posted.
            final MessageListener listener = callbacks.get(code);

            final Handler localHandler = handler;
            if (localHandler != null && listener != null) {
                localHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMessage(successed, data);
                    }
                }, delayMillis);
            }
            return true;
        }
        return false;
    }

    public void addListener2002(MessageListener listener) {
        addListener(2002, listener);
    }

    public interface MessageListener {
        void onMessage(boolean successed, Object info);
    }

}

package cn.valratia.manager;

import android.app.Activity;
import android.widget.FrameLayout;

import cn.valratia.zhiboui.GiftNo1View;
import cn.valratia.zhiboui.GiftOtherView;

import com.brirovio.sina.libcommon.crs.CrsAwardPropNotify;

import java.util.LinkedList;

import norvitec.coco2dx.Cocos2dxHelper;

/**
 * Plays the room's big gifts in the game layer (Cocos2dxHelper) inside the big-gift container,
 * one after another; while paused new ones wait in the queue.
 */
public class BigGiftPlayManager {
    private final Activity activity;
    private final FrameLayout container;
    private final LinkedList<Cocos2dxHelper.PlayNode> queue = new LinkedList<>();
    private GiftNo1View no1View;
    private GiftOtherView otherView;
    private boolean playing;
    private boolean paused;
    private boolean released;

    public BigGiftPlayManager(Activity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
    }

    public void setShowUtil(GiftNo1View no1View, GiftOtherView otherView) {
        this.no1View = no1View;
        this.otherView = otherView;
    }

    public void initCocosPlayer(boolean anchor) {
        released = false;
        paused = false;
    }

    public void play(Cocos2dxHelper.PlayNode node) {
        if (released) {
            return;
        }
        queue.add(node);
        playNext();
    }

    /** An award of 500 or more plays as a big gift too. */
    public void play500s(CrsAwardPropNotify packet, int times) {
        play(new Cocos2dxHelper.PlayNode(null, null, packet.getNickname(), String.valueOf(times), true));
    }

    /** The anchor's going-live animation. */
    public void playStartAnimation() {
        play(new Cocos2dxHelper.PlayNode(null, null, "start", "", false));
    }

    private void playNext() {
        if (playing || paused || queue.isEmpty()) {
            return;
        }
        playing = true;
        Cocos2dxHelper.getInstance().play(queue.poll(), new Runnable() {
            @Override
            public void run() {
                playing = false;
                playNext();
            }
        });
    }

    public boolean isPause() {
        return paused;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        playNext();
    }

    public void scrollTo(int x, int y) {
        if (container != null) {
            container.scrollTo(x, y);
        }
    }

    public void clear() {
        queue.clear();
        Cocos2dxHelper.getInstance().stop();
        playing = false;
    }

    public void release() {
        clear();
        released = true;
    }
}

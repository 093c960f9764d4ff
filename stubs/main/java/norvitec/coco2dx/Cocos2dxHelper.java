// Stand-in for the native cocos2d-x game layer (norvitec.coco2dx.Cocos2dxHelper, a JNI library not
// served) that plays the big-gift animations: it keeps what is playing and the gifts popped, and
// reports each animation finished on the main thread (it draws nothing).
package norvitec.coco2dx;

import android.os.Handler;
import android.os.Looper;

import com.brirovio.sina.libcommon.crs.wuta.CrsGiftSendNotify;
import com.brirovio.sina.libcommon.info.ZhiboGift;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxHelper {
    /** One animation to play: the gift, the message that sent it and its texts. */
    public static class PlayNode {
        public final ZhiboGift gift;
        public final CrsGiftSendNotify event;
        public final String text;
        public final String extra;
        public final boolean award;

        public PlayNode(ZhiboGift gift, CrsGiftSendNotify event, String text, String extra, boolean award) {
            this.gift = gift;
            this.event = event;
            this.text = text;
            this.extra = extra;
            this.award = award;
        }
    }

    private static final Cocos2dxHelper INSTANCE = new Cocos2dxHelper();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Integer> popped = new ArrayList<>();
    private PlayNode playing;

    public static Cocos2dxHelper getInstance() {
        return INSTANCE;
    }

    public void popGift(int giftId) {
        popped.add(giftId);
    }

    public List<Integer> getPoppedGifts() {
        return popped;
    }

    public PlayNode getPlaying() {
        return playing;
    }

    /** Plays the node; onEnd runs on the main thread when it has finished. */
    public void play(PlayNode node, final Runnable onEnd) {
        playing = node;
        main.post(new Runnable() {
            @Override
            public void run() {
                playing = null;
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
    }

    public void stop() {
        playing = null;
        main.removeCallbacksAndMessages(null);
    }
}

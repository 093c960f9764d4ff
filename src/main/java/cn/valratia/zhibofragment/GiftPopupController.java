/*
 * Shows a popup for gift messages that the room dispatcher delivers under id 5533, and inflates
 * the view stub the first time one arrives. A message that arrives while the popup is hidden is
 * shown at once. While the popup is visible, a message with follow state 0 hides it if nothing is
 * queued; any other message is queued. showGift plays an enter animation and schedules
 * MSG_EXIT_ANIM for 3548 ms later. That plays the exit animation and queues MSG_HIDE 726 ms later,
 * which hides the view or shows the oldest queued gift. Tapping the send button posts the current
 * gift's prop id and follow state on the EventBus.
 */
package cn.valratia.zhibofragment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.CrsGiftOtherRoomRS;
import com.brirovio.sina.libcommon.event.PairHolder;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.RoomMessageDispatcher;
import com.brirovio.sina.libcommon.utils.GiftManager;
import com.brirovio.sina.libcommon.utils.GiftImageCache;
import com.brirovio.sina.libcommon.widget.FrameAnimator;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GiftPopupController implements RoomMessageDispatcher.MessageListener, View.OnClickListener, Handler.Callback{
    View giftView;
    ViewStub viewStub;
    TextView countView;
    ImageView sendButton;
    private ImageView giftImage;

    static final int MSG_EXIT_ANIM = 1;
    static final int MSG_HIDE = 2;

    private final Handler handler;

    private CrsGiftOtherRoomRS currentGift;
    private List<CrsGiftOtherRoomRS> pendingGifts;
    private ZhiboGift gift;
    public GiftPopupController(ViewStub viewStub) {
        this.viewStub = viewStub;
        handler = new Handler(this);
        // onMessage receives every message the dispatcher sends under id 5533, starting as soon as
        // the controller is constructed.
        LogicCenter.getInstance().getMessageDispatcher().addListener(5533, this);
    }


    private void initViews() {
        giftView = viewStub.inflate();
        giftImage = (ImageView) giftView.findViewById(R.id.iv_gift_item);
        sendButton = (ImageView) giftView.findViewById(R.id.iv_send_gift);
        countView = (TextView) giftView.findViewById(R.id.iv_send_count);
        sendButton.setOnClickListener(this);
    }

    /**
     * Only the queue and the pending exit and hide messages are cleared, so a visible popup stays
     * visible until the next gift arrives.
     */
    public void clearGifts() {
        if (pendingGifts != null)
            pendingGifts.clear();


        handler.removeCallbacksAndMessages(null);

    }


    @Override
    public boolean handleMessage(final Message message) {
        switch (message.what) {

            case MSG_EXIT_ANIM: {
                // arg1 carries the follow state set in showGift: 1 picks the f exit animation, and
                // any other value picks the i one.
                int resid = message.arg1 == 1 ? R.drawable.anim_gift_more_f_exit : R.drawable.anim_gift_more_i_exit;
                FrameAnimator.create().bindTo(giftImage).playResource(resid);
                // The 726 ms delay lets the exit animation run before the popup is hidden or
                // replaced.
                handler.sendEmptyMessageDelayed(MSG_HIDE, 726);
            }
            break;
            case MSG_HIDE: {
                // A queue that was never created counts as empty, because it is only allocated
                // once a message arrives while the popup is visible.
                if (pendingGifts == null || pendingGifts.size() == 0) {
                    giftView.setVisibility(View.GONE);
                    break;
                }
                // Gifts are taken oldest first, and showGift restarts the full 3548 ms plus 726 ms
                // cycle for each one.
                CrsGiftOtherRoomRS gift = pendingGifts.get(0);
                pendingGifts.remove(0);
                showGift(gift);
                break;
            }
        }
        // Returning false makes Handler call its own handleMessage as well, which does nothing for
        // a plain Handler.
        return false;
    }

    @Override
    public void onClick(View view) {
        EventBus.getDefault().post(new PairHolder(currentGift.getProp_id(),currentGift.getFollow_state()));
    }

    @Override
    public void onMessage(boolean handled, Object message) {

        CrsGiftOtherRoomRS gift = (CrsGiftOtherRoomRS) message;
        // A ViewStub can be inflated only once, so a null giftView is the marker that inflation
        // has not happened yet.
        if (giftView == null) {
            initViews();
            giftView.setVisibility(View.GONE);
        }

        // While a gift is on screen, nothing new is displayed directly; messages are either queued
        // or used to hide the popup.
        if (giftView.getVisibility() == View.VISIBLE) {
            if (pendingGifts == null) {
                pendingGifts = new ArrayList<>();
            }

            boolean bAllIntercept = gift.getFollow_state() == 0;
            if (bAllIntercept) {
                // When gifts are queued, a state-0 message is dropped so the queue keeps playing.
                if (pendingGifts.size() > 0) return;
                // Otherwise the exit and hide timers are cancelled and the popup disappears
                // without its exit animation.
                handler.removeCallbacksAndMessages(null);
                giftView.setVisibility(View.GONE);
                return;
            } else {
                pendingGifts.add(gift);
                return;
            }

        }
        showGift(gift);
    }

    public void showGift(CrsGiftOtherRoomRS gift) {
        currentGift = gift;
        int giftId = gift.getProp_id();
        this.gift = GiftManager.getInstancility().findGift(0, giftId);
        if(this.gift != null) {
            // Follow state 1 shows the follow count and any other state shows the intercept count;
            // if GiftManager has no matching gift, the label keeps its previous text.
            this.countView.setText("x" + (gift.getFollow_state() == 1 ? this.gift.getFollowNum() : this.gift.getInterceptNum()));
        }
        Bitmap bitmap = GiftImageCache.loadGiftBitmap(giftId);
        sendButton.setImageBitmap(bitmap);
        giftView.setVisibility(View.VISIBLE);
        int resid = gift.getFollow_state() == 1 ? R.drawable.anim_gift_more_f_enter : R.drawable.anim_gift_more_i_enter;
        FrameAnimator.create().bindTo(giftImage).playResource(resid);
        // follow state travels in arg1, which the exit animation reads
        handler.sendMessageDelayed(handler.obtainMessage(MSG_EXIT_ANIM, gift.getFollow_state(), 0), 3548);


    }
}

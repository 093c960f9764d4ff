/*
 * Runs a 30-second countdown on a "send the last gift again" view. show() makes the view visible
 * and starts ticks every 100 ms, and each tick sets the round progress bar to the remaining
 * milliseconds. When the timer finishes, on its own or through stop(), the view is hidden and the
 * bar is refilled. bindGift fills in the gift image, count and price, and a click reports the
 * bound gift through OnSendListener.
 */
package com.brirovio.sina.libcommon.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.widget.RoundProgressBar1;

public class GiftSendCountdown extends CountDownTimer implements View.OnClickListener
{
    private View view;
    private SimpleDraweeView giftImage;
    private TextView priceText;
    private TextView countText;
    private RoundProgressBar1 progressBar;
    private boolean cancelled;
    private ZhiboGift gift;
    private long sendId;
    private int sendPosition;
    private OnSendListener listener;
    /**
     * Also used as the bar's maximum, so the progress value always equals the milliseconds left.
     */
    private static final int TOTAL_DURATION = 30000;

    public GiftSendCountdown(View view)
    {
        // A 100 ms interval gives about 300 progress updates over the 30 seconds.
        super(TOTAL_DURATION, 100);
        this.view = view;
        // The view stays hidden until show() is called.
        this.view.setVisibility(View.GONE);
        this.view.setOnClickListener(this);
        progressBar = (RoundProgressBar1) this.view.findViewById(R.id.round_send_pro);
        progressBar.setMax(TOTAL_DURATION);
        progressBar.setProgress(TOTAL_DURATION);
        giftImage = (SimpleDraweeView) this.view.findViewById(R.id.sdv_gift_img);
        countText = (TextView) this.view.findViewById(R.id.tv_lastcount);
        priceText = (TextView) this.view.findViewById(R.id.tv_send_money);
    }

    public void show()
    {
        view.setVisibility(View.VISIBLE);
        start();
    }

    public void stop()
    {
        // CountDownTimer.cancel does not call onFinish, so it is called here to hide the view and
        // refill the bar. The cancelled flag is set after that.
        cancel();
        onFinish();
        cancelled = true;
    }

    @Override
    public void onClick(View v)
    {
        // The listener is attached to the root view, so a click reaches listener only when that
        // root has the id rela_lastgift.
        if(v.getId() == R.id.rela_lastgift)
        {
            if(listener != null)
            {
                listener.onSend(gift, sendId, sendPosition);
            }
        }
    }

    @Override
    public void onFinish()
    {
        view.setVisibility(View.GONE);
        progressBar.setProgress(TOTAL_DURATION);
    }

    @Override
    public void onTick(final long millisUntilFinished)
    {
        // Posting to the bar applies the update on the bar's UI thread.
        progressBar.post(new Runnable()
        {
            @Override
            public void run()
            {
                progressBar.setProgress((int) millisUntilFinished);
            }
        });
    }

    public void bindGift(ZhiboGift gift, long sendId, int position)
    {
        this.gift = gift;
        this.sendId = sendId;
        this.sendPosition = position;
        // Binding a new gift clears any earlier cancellation.
        cancelled = false;

        // The image URL is the gift's image base followed by its id and "_a_p.gif", e.g. id 12
        // ends in "12_a_p.gif".
        String gifUrl = gift.getGift_image() + gift.getGift_id() + "_a_p.gif";
        Object tag = giftImage.getTag();

        // The view's tag remembers the last loaded URL, so binding the same gift again does not
        // reload the image.
        if(tag == null || !gifUrl.equals(String.valueOf(tag)))
        {
            giftImage.setImageURI(gifUrl);
            giftImage.setTag(gifUrl);
        }

        countText.setText("x" + gift.getGiftNum());
        priceText.setText(String.valueOf(gift.getGift_price()));
    }

    public void setCancelled(boolean cancelled)
    {
        this.cancelled = cancelled;
    }

    public boolean getCancelled()
    {
        return cancelled;
    }

    public void setListener(OnSendListener listener)
    {
        this.listener = listener;
    }

    public interface OnSendListener
    {
        void onSend(ZhiboGift gift, long sendId, int position);
    }

}

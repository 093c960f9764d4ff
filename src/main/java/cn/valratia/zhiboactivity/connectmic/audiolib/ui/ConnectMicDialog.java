/*
 * Bottom sheet whose views are inflated once and then reused. showDialog stores the applying flag,
 * sizes the window, shows it and binds the views; only after that can setControlVisible and
 * updateMuteState change them. Taps on the apply, stop and mute controls each post a MicSeat with
 * a numeric code on the default EventBus.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.zhiboactivity.connectmic.videolib.MicSeat;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Sheet for applying to, stopping and muting the mic. Every action is posted as a MicSeat
 * rather than handled here.
 */
public class ConnectMicDialog extends Dialog implements View.OnClickListener {

    private TextView applyText;
    private RelativeLayout controlLayout;

    private RelativeLayout applyLayout;

    private TextView stopMicButton;
    private ImageView muteButton;
    private Context context;

    public ConnectMicDialog(Context context) {
        super(context, R.style.MyDialog2);
        this.context = context;
    }

    private View rootView;

    /**
     * Chooses both the apply label and the code that is posted when the label is tapped.
     */
    boolean applying;

    public void showDialog(boolean applying) {
        // The root view is kept across calls, so repeated showDialog calls reuse the same inflated
        // views.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.connect_mic_apply_layout, null);
        }
        this.applying = applying;
        setContentView(rootView);
        Window window = getWindow();
        setCanceledOnTouchOutside(true);
        boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (!isPortrait) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.animation_from_bottom);
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full display width, height wrapped to the content, 90% opaque.
        lp.width = display.getWidth();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.alpha = 0.9f;
        window.setAttributes(lp);
        show();
        // Views are bound after show, and the listeners are set again on the same objects at each
        // call.
        initViews();
    }

    /**
     * Shows either the control panel or the apply panel, never both, and does nothing before the
     * views are bound.
     */
    public void setControlVisible(boolean isShow) {
        if (controlLayout != null) {
            if (isShow) {
                controlLayout.setVisibility(View.VISIBLE);
                applyLayout.setVisibility(View.GONE);
            } else {
                controlLayout.setVisibility(View.GONE);
                applyLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_apply_mic) {
            // Code 0 goes with the apply_mic label (applying set) and code 1 with
            // apply_mic_cancel.
            EventBus.getDefault().post(new MicSeat(applying ? 0 : 1));
            dismiss();
        } else if (id == R.id.tv_stop_mic) {
            EventBus.getDefault().post(new MicSeat(2));
            dismiss();
        } else if (id == R.id.iv_mute) {
            // The selected state flips first and then picks the post: selected sends code 4 with
            // true, unselected sends code 3 with false.
            muteButton.setSelected(!muteButton.isSelected());
            if (muteButton.isSelected()) {
                EventBus.getDefault().post(new MicSeat(4, true));
            } else {
                EventBus.getDefault().post(new MicSeat(3, false));
            }
        }
    }


    private void initViews() {
        applyText = (TextView) rootView.findViewById(R.id.tv_apply_mic);
        applyText.setText(applying ? R.string.apply_mic : R.string.apply_mic_cancel);
        applyText.setOnClickListener(this);
        controlLayout = (RelativeLayout) rootView.findViewById(R.id.rly_control);
        applyLayout = (RelativeLayout) rootView.findViewById(R.id.rly_apply);
        muteButton = (ImageView) rootView.findViewById(R.id.iv_mute);
        stopMicButton = (TextView) rootView.findViewById(R.id.tv_stop_mic);
        muteButton.setOnClickListener(this);
        stopMicButton.setOnClickListener(this);
    }

    /**
     * When muted, the button stays enabled only if uid equals the local user's id; the unmuted
     * state always enables it.
     */
    public void updateMuteState(boolean muted, long uid) {
        muteButton.setSelected(muted);
        if (muted) {
            muteButton.setEnabled(!(AppKernelManager.localUser.getAiUserId() != uid));
        } else {
            muteButton.setEnabled(true);
        }
    }
}

/*
 * Centered confirmation dialog for stopping a mic connection. setConnected and setSlot must be
 * called before the view is initialized, because initView reads connected to pick the title.
 * Tapping the stop button posts a MicSeat to the default EventBus and then dismisses the dialog:
 * code 1 with the slot index when connected, and code 2 with no index otherwise.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.base.BaseShowDialog;

import org.greenrobot.eventbus.EventBus;

import cn.valratia.zhiboactivity.connectmic.videolib.MicSeat;

public class MicOffDialog extends BaseShowDialog implements View.OnClickListener {
    private int slot;
    private boolean connected;

    public MicOffDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_off_mic;
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_stop_mic).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText(connected? R.string.stop_connmic_tip:R.string.stop_connmic_tip_ex);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_stop_mic){
            if(connected) {
                // The slot is 0 if setSlot was never called.
                EventBus.getDefault().post(new MicSeat(1).setIndex(slot));
            }else {
                EventBus.getDefault().post(new MicSeat(2));
            }
            dismiss();
        }
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setSlot(int index) {
        this.slot=index;
    }
}

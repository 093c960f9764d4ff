/*
 * Full-width bottom dialog that shows a camera preview with three beauty sliders, a switch-camera
 * button and a sort button. The sliders start from BeautyPrefs and change the preview's levels
 * live as they move. With startSort true, the sort button starts disabled, and 1500 ms after the
 * dialog shows, a handler calls checkCamera, which enables the button if the camera is available
 * and otherwise shows a permission toast. The sort button posts a MicSeat with code 0 to start or
 * 1 to cancel, carrying micIndex. Dismissing releases the camera and drops any pending check.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.repo.BubbleSeekBar;
import com.seu.magicfilter.widget.MagicCameraView;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.videohelper.BeautyPrefs;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

import cn.valratia.main.AppInitializer;
import cn.valratia.zhiboactivity.connectmic.videolib.MicSeat;

public class MicSettingDialog extends Dialog implements DialogInterface.OnDismissListener, BubbleSeekBar.OnProgressChangedListener, View.OnClickListener, DialogInterface.OnShowListener {
    MagicCameraView cameraView;
    /**
     * Chooses the button label, its starting enabled state, the posted code and whether the
     * delayed camera check runs.
     */
    boolean startSort;
    private int micIndex;
    private SettingHandler handler;

    public MicSettingDialog(@NonNull Context context, boolean startSort, int micIndex) {
        super(context, R.style.MyDialog2);
        this.startSort=startSort;
        this.micIndex=micIndex;
    }

    private void initViews() {

        BubbleSeekBar colorBar=findViewById(R.id.bsb_firt_bar);
        BubbleSeekBar blurBar=findViewById(R.id.bsb_firt_bar1);
        BubbleSeekBar thinBar=findViewById(R.id.bsb_firt_bar2);

        // Prefs must be loaded before the getters below are read, or the bars would start from
        // whatever values were loaded earlier.
        BeautyPrefs.loadBeautyPrefs(AppInitializer.appContext);
        colorBar.setProgress(BeautyPrefs.getBeautyColor());
        blurBar.setProgress(BeautyPrefs.getBeautyBlur());
        thinBar.setProgress(BeautyPrefs.getBeautyThin());


        colorBar.setOnProgressChangedListener(this);
        blurBar.setOnProgressChangedListener(this);
        thinBar.setOnProgressChangedListener(this);

        // The two empty views have no branch of their own in onClick, so tapping them falls to the
        // else branch and dismisses the dialog.
        findViewById(R.id.tv_start_sort).setOnClickListener(this);
        findViewById(R.id.iv_switch_camera).setOnClickListener(this);
        findViewById(R.id.iv_emtpy_1).setOnClickListener(this);
        findViewById(R.id.iv_emtpy_2).setOnClickListener(this);


        TextView sortBtn=findViewById(R.id.tv_start_sort);
        sortBtn.setText(this.startSort? R.string.start_sort_mic :R.string.cancel_sort_mic);
        // In start mode the button stays disabled until checkCamera finds an available camera; in
        // cancel mode it is usable at once.
        sortBtn.setEnabled(!this.startSort);


        cameraView=findViewById(R.id.cameraView);

        // Dialog holds one listener of each kind, so any later outside call to
        // setOnDismissListener or setOnShowListener would replace these and skip the camera
        // release.
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    /**
     * Returns true only when cameraView is null, which is after dismissal; otherwise it returns
     * false whether or not the camera is available. The handler ignores the result.
     */
    public boolean checkCamera() {
        if (cameraView == null) {
            return true;
        } else {
            if (cameraView.isCameraAvailable()) {
                findViewById(R.id.tv_start_sort).setEnabled(true);
            } else {
                ViewUtils2.showShortToast(this.getContext(), getContext().getString(R.string.no_camear_permission));
            }
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId=v.getId();
        if(R.id.tv_start_sort==viewId){
            // startSort true posts code 0 and false posts code 1, always with this dialog's
            // micIndex.
            EventBus.getDefault().post(new MicSeat(startSort ? 0 : 1).setIndex(this.micIndex));
            dismiss();
        }else if(R.id.iv_switch_camera==viewId){
            if (cameraView != null) {
                cameraView.switchCamera();
            }
        }else{
            dismiss();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mic_setting);

        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        WindowManager.LayoutParams lp = window.getAttributes();

        // Forces the window to the full screen width in pixels.
        lp.width = this.getContext().getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(lp);

        initViews();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (cameraView != null) {
            cameraView.releaseCamera();
            // Setting the field to null turns later slider events and checkCamera into no-ops.
            cameraView = null;
        }
        if (handler != null) {
            // Drops the pending camera check so that it cannot run against a dismissed dialog.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        try {
            if (startSort) {
                // A weak reference keeps the queued message from holding on to the dialog; the
                // message code 1 is the only one the handler acts on.
                handler = new SettingHandler(new WeakReference<>(this));
                handler.sendEmptyMessageDelayed(1, 1500);
            }
        } catch (Exception e) {
            ViewUtils2.showShortToast(getContext(), getContext().getString(R.string.no_camear_permission));
        }
    }

    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

    }

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        // After dismissal the preview is gone, so slider movements are ignored.
        if(cameraView==null){
            return;
        }
        int id=bubbleSeekBar.getId();
        if(id==R.id.bsb_firt_bar){
            // Each level is passed as a progress value out of a maximum of 100.
            cameraView.setWhiteLevel(progress,100);
        }else if(id==R.id.bsb_firt_bar1){
            cameraView.setSmoothLevel(progress,100);
        }else if(id==R.id.bsb_firt_bar2){
            cameraView.setThinLevel(progress,100);
        }
    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

    }



    // Checks the camera once the dialog has been shown for a while
    private static class SettingHandler extends Handler {
        /**
         * A static nested class with a weak reference, so the handler holds no implicit strong
         * reference to the dialog.
         */
        WeakReference<MicSettingDialog> dialogRef;

        public SettingHandler(WeakReference<MicSettingDialog> dialog) {
            this.dialogRef = dialog;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 1) {
                    // The dialog may already have been collected; any exception thrown by
                    // checkCamera is swallowed here.
                    if (dialogRef.get() != null) {
                        dialogRef.get().checkCamera();
                    }
                }
            } catch (Exception ignored) {
            }

        }
    }


}

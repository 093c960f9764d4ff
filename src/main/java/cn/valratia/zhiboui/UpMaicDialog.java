/*
 * Shows a display-wide dialog at the bottom of the screen with two clickable rows, ll_dia_upmai
 * and ll_dia_upcancel, both of which pass the clicked view to maicListener. It can hold a Timer
 * and a TimerTask, which showAndStopCountdown and onDismiss cancel and clear. The context must be
 * an Activity, as initViews reads the display through it.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brirovio.sina.libcommon.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 上麦对话框
 */
public class UpMaicDialog extends Dialog implements android.view.View.OnClickListener, DialogInterface.OnDismissListener {
    private Context context;
    private int style;
    private Timer timer;
    private TimerTask task;
    private LinearLayout ll_dia_upmai;
    private LinearLayout ll_dia_upcancel;
    private int count = 10;
    /**
     * Set only by the three-argument constructor or by assigning this public field; it must be
     * non-null before either row is clicked.
     */
    public OnMaicClickListener maicListener;

    public interface OnMaicClickListener {
        public void onButtonClick(View v);
    }

    public UpMaicDialog(Context context) {
        super(context);
        this.context = context;
    }

    public UpMaicDialog(Context context, int style) {

        super(context, style);
        this.context = context;
        this.style = style;
    }

    public UpMaicDialog(Context context, int theme, OnMaicClickListener maicListener) {
        super(context, theme);
        this.context = context;
        this.maicListener = maicListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background, so only the layout's own drawing shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.zhibo_upmaic_dialog);
        initViews();
    }

    private void initViews() {
        ll_dia_upmai = (LinearLayout) this.findViewById(R.id.ll_dia_upmai);
        ll_dia_upcancel = (LinearLayout) this.findViewById(R.id.ll_dia_upcancel);
        ll_dia_upmai.setOnClickListener(this);
        ll_dia_upcancel.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.mystyle);
        Display d = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams localLayoutParams = mWindow.getAttributes();
        localLayoutParams.width = d.getWidth();
        mWindow.setAttributes(localLayoutParams);

    }

    /**
     * Shows the dialog first, then cancels and drops any task and timer so neither runs
     * afterwards.
     */
    public void showAndStopCountdown() {
        show();

        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The listener tells the two rows apart by the view passed in.
        maicListener.onButtonClick(v);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the same task and timer as showAndStopCountdown when the dialog closes; this runs
        // only if the dialog is set as its own dismiss listener.
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}

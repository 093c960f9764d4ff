/*
 * Shows a centered, full-width confirmation with a formatted message and close, cancel and confirm
 * buttons, forwarding every press to a single listener. As with the views, the message can only be
 * set once onCreate has inflated the layout. The listener comes from the three-argument
 * constructor and can be dropped with clearListener.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;

public class WatchwordPassedDialog extends Dialog implements View.OnClickListener {

    /**
     * Only this constructor supplies actionListener; the two other constructors leave it unset.
     */
    public WatchwordPassedDialog(Context context, int themeResId, WatchwordActionListener actionListener) {
        super(context, themeResId);
        this.context = context;
        this.actionListener = actionListener;
    }

    public WatchwordPassedDialog(Context context, int styleRes) {
        super(context, styleRes);
        this.context = context;
        this.styleRes = styleRes;
    }

    public WatchwordPassedDialog(Context context) {
        super(context);
        this.context = context;
    }

    private int styleRes;

    private ImageButton closeButton;
    private TextView contentView;
    private Button cancelButton;
    private Button sureButton;

    public interface WatchwordActionListener {
        void onAction(View clickView);
    }

    private Context context;

    private void initViews() {
        closeButton = (ImageButton) findViewById(R.id.ibtn_close_dialog);
        contentView = (TextView) findViewById(R.id.tv_watchword_content);
        cancelButton = (Button) findViewById(R.id.btn_watchword_cancel);
        sureButton = (Button) findViewById(R.id.btn_watchword_sure);

        closeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        this.setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);

        window.setWindowAnimations(R.style.mystyleforred);
        //获取屏幕参数
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        //获取到布局参数
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口大小
        lp.width = display.getWidth();
        window.setAttributes(lp);
    }

    private WatchwordActionListener actionListener;

    /**
     * Releases the listener so the dialog stops holding a reference to the caller's object.
     */
    public void clearListener() {
        actionListener = null;
    }

    @Override
    public void onClick(View view) {
        // Close, cancel and confirm presses all arrive here; the listener distinguishes them by
        // the clicked view, and dismissing is left to it.
        actionListener.onAction(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhibo_watchword_passed_dialog);

        initViews();
    }

    public void setContent(String content) {
        // Inserts content into the watchword_passed_content format string using the stored
        // context's resources.
        contentView.setText(String.format(context.getResources().getString(R.string.watchword_passed_content), content));
    }
}

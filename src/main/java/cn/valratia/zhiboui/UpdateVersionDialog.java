/*
 * Displays a centered, full-width dialog with an update message and commit and cancel buttons,
 * reporting presses to an optional listener. The message is stored at construction and only
 * written to the text view during onCreate, after setContentView has made the views available.
 * onClick forwards presses but never dismisses the dialog, so closing it is left to the listener.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brirovio.sina.libcommon.R;

public class UpdateVersionDialog extends Dialog implements View.OnClickListener {

    private TextView msgText;
    private View lineView;
    private LinearLayout updateLayout;
    private TextView cancelButton;
    private TextView commitButton;
    private boolean forced;
    private Context context;


    private String message;

    public UpdateVersionDialog(@NonNull Context context, String message) {
        // Delegates to the themed constructor with the MyDialog2 style, then records the context
        // and message for onCreate to use.
        this(context, R.style.MyDialog2);
        this.context = context;
        this.message = message;
    }

    public UpdateVersionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void initViews() {
        msgText = (TextView) findViewById(R.id.tv_update_msg);
        lineView = findViewById(R.id.view_line);
        updateLayout = (LinearLayout) findViewById(R.id.ll_update);
        cancelButton = (TextView) findViewById(R.id.tv_cancel_update);
        commitButton = (TextView) findViewById(R.id.tv_commit_update);


        commitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        configureWindow();
        setMessage();
    }

    public interface UpdateClickListener {
        void commit();

        void cancel();
    }

    private void configureWindow() {

        // Touching outside cancels the dialog; the width is stretched to the display's width,
        // while the height stays as the theme and layout give it.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        //获取屏幕参数
        Display display  = window.getWindowManager().getDefaultDisplay();
        //获取到布局参数
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口大小
        lp.width = display.getWidth();
        window.setAttributes(lp);
    }

    private UpdateClickListener updateListener;

    public void setUpdateListener(UpdateClickListener updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    public void onClick(View view) {
        // Presses are told apart by view id; with no listener set, they do nothing.
        if (view.getId() == R.id.tv_commit_update) {
            if (updateListener != null) {
                updateListener.commit();
            }
        } else if (view.getId() == R.id.tv_cancel_update) {
            if (updateListener != null)
                updateListener.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_update_version);

        initViews();

    }

    /**
     * This method is public but only valid after onCreate, because msgText is still null before
     * then. It reapplies the message stored at construction.
     */
    public void setMessage() {
        msgText.setText(message);
    }


}

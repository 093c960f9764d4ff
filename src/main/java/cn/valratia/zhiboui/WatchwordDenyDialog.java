/*
 * Shows a centered, full-width notice whose text is filled from a format string, with close and
 * acknowledge buttons that both hand the clicked view to one listener. Views are found and the
 * window is configured in onCreate, so setContent is usable only after the dialog has been
 * created. The listener is supplied only through the three-argument constructor.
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

public class WatchwordDenyDialog extends Dialog implements View.OnClickListener {

    /**
     * Only this constructor supplies the listener that onClick calls for every press.
     */
    public WatchwordDenyDialog(Context context, int themeResId, WatchwordActionListener actionListener) {
        super(context, themeResId);
        this.context = context;
        this.actionListener = actionListener;
    }

    public WatchwordDenyDialog(Context context, int styleRes) {
        super(context, styleRes);
        this.context = context;
        this.styleRes = styleRes;
    }

    public WatchwordDenyDialog(Context context) {
        super(context);
        this.context = context;
    }

    private int styleRes;

    private ImageButton closeButton;
    private TextView contentView;
    private Button knowButton;

    public interface WatchwordActionListener {
        void onAction(View clickView);
    }

    private Context context;

    private void initViews() {
        closeButton = (ImageButton) findViewById(R.id.ibtn_close_dialog);
        contentView = (TextView) findViewById(R.id.tv_watchword_content);
        knowButton = (Button) findViewById(R.id.btn_watchword_know);

        closeButton.setOnClickListener(this);
        knowButton.setOnClickListener(this);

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

    @Override
    public void onClick(View view) {
        // Both buttons reach the same callback; the listener tells them apart by the clicked view,
        // and the dialog does not dismiss itself.
        actionListener.onAction(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhibo_watchword_deny_dialog);

        initViews();
    }

    public void setContent(String content) {
        // content fills the format argument of the watchword_deny_content string.
        contentView.setText(String.format(getContext().getResources().getString(R.string.watchword_deny_content), content));
    }
}

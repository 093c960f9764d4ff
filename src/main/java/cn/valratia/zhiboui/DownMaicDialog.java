/*
 * Bottom-anchored, full-width dialog with two rows whose clicks both go to a ViewClickCallback,
 * which tells them apart by view id. In onCreate the window background is made transparent and the
 * layout is set, after which initViews looks up and wires the rows.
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
import android.widget.LinearLayout;

import com.brirovio.sina.libcommon.R;

public class DownMaicDialog extends Dialog implements android.view.View.OnClickListener {

    public ViewClickCallback callback;
    private Context context;
    private LinearLayout downLayout;
    private LinearLayout cancelLayout;
    private int mode;

    public DownMaicDialog(Context context) {
        super(context);
        this.context = context;
    }


    public DownMaicDialog(Context context, int mode) {
        super(context);
        this.context = context;
        this.mode = mode;
    }

    private void initViews() {
        downLayout = (LinearLayout) findViewById(R.id.ll_dia_downmai);
        cancelLayout = (LinearLayout) findViewById(R.id.ll_dia_downcancel);

        downLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);

        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        // The context is cast to Activity to read the display width, so only an activity context
        // works.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = d.getWidth(); // 宽度设置为全屏
        window.setAttributes(lp);
    }

    public DownMaicDialog(Context context, int theme, ViewClickCallback callback) {
        super(context, theme);
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.zhibo_downmaic_dialog);
        // initViews must follow setContentView, since its findViewById calls search the content
        // just set.
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Every click goes to the same callback; only the theme constructor sets it, so with the
        // other two it stays null unless the public field is assigned.
        callback.onViewClick(v);
    }

    public interface ViewClickCallback {
        public void onViewClick(View v);
    }


}

/*
 * Bottom-anchored, full-width dialog with two option rows and a background area, each of which
 * hands its click to a ViewClickCallback. The second row is hidden whenever the stored count is
 * above the threshold of 3000. That test runs once when onCreate builds the views and again on
 * each updateCount.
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
import android.widget.RelativeLayout;

import com.brirovio.sina.libcommon.R;

public class ChongDialog extends Dialog implements android.view.View.OnClickListener {

    public ViewClickCallback callback;
    private Context context;
    private LinearLayout zhiLayout;
    private LinearLayout weiLayout;
    private RelativeLayout bgLayout;
    private int mode;
    private int count;
    /**
     * The test is strictly greater: a count of 3000 keeps the second row visible, while 3001 hides
     * it.
     */
    private int threshold = 3000;


    public ChongDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Uses weiLayout, which initViews sets during onCreate, so it must only be called after the
     * dialog has been created.
     */
    public void updateCount(int count) {
        this.count = count;
        if (count > threshold) {
            weiLayout.setVisibility(View.GONE);
        } else {
            weiLayout.setVisibility(View.VISIBLE);
        }
    }


    public ChongDialog(Context context, int mode) {
        super(context);
        this.context = context;
        this.mode = mode;
    }

    private void initViews() {
        zhiLayout = (LinearLayout) findViewById(R.id.ll_dia_zhi);
        weiLayout = (LinearLayout) findViewById(R.id.ll_dia_wei);
        bgLayout = (RelativeLayout) findViewById(R.id.rela_bg);
        // Only hides the row here; otherwise the row keeps the visibility the layout gives it.
        if (count > threshold) {
            weiLayout.setVisibility(View.GONE);
        }

        zhiLayout.setOnClickListener(this);
        weiLayout.setOnClickListener(this);
        bgLayout.setOnClickListener(this);

        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        // The context is cast to Activity to read the display width, so the dialog must be built
        // with an activity context.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = d.getWidth(); // 宽度设置为全屏
        window.setAttributes(lp);
    }

    public ChongDialog(Context context, int theme, ViewClickCallback callback) {
        super(context, theme);
        this.context = context;
        this.callback = callback;
    }

    public ChongDialog(Context context, int theme, int count, ViewClickCallback callback) {
        super(context, theme);
        this.context = context;
        this.callback = callback;
        this.count = count;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhibo_chong_dialog);
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Only the two theme constructors set callback; with the others it stays null unless the
        // public field is assigned before a click.
        callback.onViewClick(v);
    }

    public interface ViewClickCallback {
        public void onViewClick(View v);
    }


}

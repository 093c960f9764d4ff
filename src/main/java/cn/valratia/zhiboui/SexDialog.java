/*
 * Shows a bottom-anchored dialog as wide as the screen, with male and female options. Taps on
 * either option, and on the background layout, all go to one OnSexClickListener. onCreate inflates
 * the layout and then runs initViews, which wires the clicks and sizes the window. Only the
 * three-argument constructor supplies a listener; the public field can also be assigned directly.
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

public class SexDialog extends Dialog implements
        View.OnClickListener {
    /**
     * Must be set before any of the three views is tapped, since onClick calls it without a check.
     */
    public OnSexClickListener listener;
    private Context context;
    private int gender;
    private LinearLayout maleLayout;
    private LinearLayout femaleLayout;
    private RelativeLayout rootLayout;

    /**
     * Must run after setContentView, because every view here is looked up in the inflated layout.
     */
    private void initViews() {
        maleLayout = (LinearLayout) findViewById(R.id.ll_sex_nan);
        femaleLayout = (LinearLayout) findViewById(R.id.ll_sex_nv);
        rootLayout = (RelativeLayout) findViewById(R.id.rela_bg);
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        setCanceledOnTouchOutside(true);

        // The context is cast to Activity below to read the display size, so the dialog must be
        // built with an Activity context.
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.mystyle); // 添加动画 getWindow()
        // 是获得window，这个在Activity里面可以直接使用
        Display d = ((Activity) context).getWindowManager()
                .getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); // 宽度设置为屏幕宽度
        dialogWindow.setAttributes(p);
    }

    public SexDialog(Context context) {
        super(context);
        this.context = context;
    }


    public SexDialog(Context context, int gender) {
        super(context);
        this.context = context;
        this.gender = gender;
    }

    public SexDialog(Context context, int theme, OnSexClickListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The raw view is forwarded, so the listener tells male, female and background apart by
        // its id.
        listener.onSexClick(v);
    }

    public interface OnSexClickListener {
        void onSexClick(View v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zhibo_sex_dialog);
        initViews();
    }
}

/*
 * Bottom-anchored, full-width dialog offering male, female and cancel choices, each handed to a
 * ViewClickCallback as the clicked view. onCreate picks one of two layouts by the channel type
 * from NetworkUtils. initViews then looks up the views, wires the three choices and sizes the
 * window.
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
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.NetworkUtils;

public class GenderDialog extends Dialog implements android.view.View.OnClickListener {

    public ViewClickCallback callback;
    private Context context;
    private LinearLayout genderLayout;
    private TextView maleText;
    private TextView femaleText;
    private TextView cancelText;
    private RelativeLayout bgLayout;
    private int mode;


    public GenderDialog(Context context) {
        super(context);
        this.context = context;
    }


    public GenderDialog(Context context, int mode) {
        super(context);
        this.context = context;
        this.mode = mode;
    }

    private void initViews() {
        genderLayout = (LinearLayout) findViewById(R.id.ll_gender);
        maleText = (TextView) findViewById(R.id.tv_gender_nan);
        femaleText = (TextView) findViewById(R.id.tv_gender_nv);
        cancelText = (TextView) findViewById(R.id.tv_gender_cancel);

        // All three choices share this dialog as their listener; the callback tells them apart by
        // view id, and closing the dialog is left to it.
        maleText.setOnClickListener(this);
        femaleText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        // The cast requires an Activity context; the width is set to the display width in pixels.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = d.getWidth(); // 宽度设置为全屏
        window.setAttributes(lp);


    }

    /**
     * The only constructor that sets callback; a dialog built with either of the other two needs
     * the public field assigned before any choice is clicked.
     */
    public GenderDialog(Context context, int theme, ViewClickCallback callback) {
        super(context, theme);
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Channel 7 selects the alternate layout. Both layouts must define the ids that
        // initViews looks up.
        if (NetworkUtils.getChannelType(getContext()) == 7) {
            setContentView(R.layout.gender_dialog_wuta);
        } else {
            setContentView(R.layout.gender_dialog);
        }
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Forwards every click unchanged, including cancel.
        callback.onViewClick(v);
    }

    public interface ViewClickCallback {
        public void onViewClick(View v);
    }


}

/*
 * Centred dialog that inflates the phone layout in onCreate, closes on an outside touch, and
 * passes taps on its OK area to a PhoneClickListener. The three-argument constructor sets the
 * listener; with the other constructors the public clickListener field must be assigned before the
 * first tap.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.brirovio.sina.libcommon.R;

public class PhoneDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private RelativeLayout okButton;

    public PhoneClickListener clickListener;

    public PhoneDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.theme = theme;
    }

    public PhoneDialog(Context context, int theme, PhoneClickListener clickListener) {
        super(context, theme);
        this.context = context;
        this.clickListener = clickListener;
    }

    public PhoneDialog(Context context) {
        super(context);
        this.context = context;
    }

    private int theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhibo_phone_dialog);
        initViews();
    }

    private void initViews() {
        // The layout must contain ll_phone_ok as a RelativeLayout, or this cast throws.
        okButton = (RelativeLayout) findViewById(R.id.ll_phone_ok);
        okButton.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        Window window = getWindow(); // 得到对话框的窗口
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.MyDialog);
        ((Activity) context).getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Forwards the tapped view unchanged; the listener decides what the OK press does.
        clickListener.onViewClicked(v);
    }

    public interface PhoneClickListener {
        void onViewClicked(View v);
    }

}

/*
 * Centered dialog that shows a network error layout whose OK button closes it.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brirovio.sina.libcommon.R;

public class DisConnectDialog extends Dialog {

    public interface CloseListener {
        void onClose();
    }

    private Context context;

    public DisConnectDialog(Context context) {
        // Chains to the private theme constructor and stores the context before initViews, which
        // casts it to Activity, so an activity context is required.
        this(context, R.style.MyDialog);
        this.context = context;
        setContentView(R.layout.dialog_network_error);
        initViews();
    }

    private void initViews() {
        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.MyDialog); // 添加动画
        ((Activity) context).getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);

        // The OK button only closes the dialog; an outside touch closes it as well.
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisConnectDialog.this.dismiss();
            }
        });
    }


    /**
     * Private, so every instance goes through the public constructor and gets the MyDialog theme.
     */
    private DisConnectDialog(Context context, int theme) {
        super(context, theme);
    }
}

/*
 * Progress dialog that uses the dialog_progress style by default; onCreate clears the window
 * background and lifts the window 100 px from where its gravity places it.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.brirovio.sina.libcommon.R;

public class ProgressDialog extends Dialog {
    private Context context;
    private int style;
    public ProgressDialog(Context context){
        this(context, R.style.dialog_progress);
    }
    public ProgressDialog(Context context, int style) {
        super(context, style);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明背景
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.zhibo_dia_progress);
        Window window=getWindow();
        WindowManager.LayoutParams lp= window.getAttributes();
        // A negative y offset moves the window up from its gravity-based position.
        lp.y=-100;
        window.setAttributes(lp);
    }

}

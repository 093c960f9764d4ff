/*
 * Provides an abstract bottom-anchored dialog with a fixed chat layout, leaving subclasses to
 * react through onShown and onDismissed. onCreate adds a show listener and registers the dialog
 * itself as its own dismiss listener, so both hooks fire only for a dialog that has been created.
 * Tapping the full-size root view dismisses the dialog, which in turn calls onDismissed.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.NetworkUtils;

public abstract  class UserDialog extends Dialog implements DialogInterface.OnDismissListener {

    private static final String TAG = UserDialog.class.getSimpleName();

    //主界面根布局控件，由于其占满整个dialog，通常可以用来给dialog添加一个点击事件，即用户点了这个控件就关闭掉dialog
    private View rootView;

    public UserDialog(@NonNull Context context) {
        super(context, R.style.MyDialog2);
    }

    public UserDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        onDismissed();
    }

    public abstract void onDismissed();

    public boolean isDialogShowing() {
        return this.isShowing();
    }

    public abstract void onShown();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NetworkUtils.checkNetwork(getContext());

        setContentView(R.layout.zhibo_anchor_dialog_chat);
        // The hooks are attached inside onCreate, which Dialog runs before the first show, so
        // onShown still fires on that first appearance.
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                onShown();
            }
        });

        this.setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.mystyle);
        // getAttributes returns the window's own attribute object, so these width and height
        // values are applied when setGravity below pushes the attributes again.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = getContext().getResources().getDisplayMetrics().widthPixels;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);


        this.setOnDismissListener(this);

        rootView = findViewById(R.id.root_view);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface DismissCallback {
        void dismiss();
    }
}

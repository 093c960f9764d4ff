/*
 * Shows a centered confirmation dialog with a background thumbnail and cancel and confirm buttons,
 * and reports the answer to a DeleteResultListener. Callers must set the image URL and the
 * listener before show(), because onCreate inflates the layout and loads imageUrl into the
 * thumbnail right away. A button tap passes false for cancel or true for confirm to the listener
 * and then dismisses the dialog. With no listener set, taps are ignored and the dialog stays open.
 * setupWindow centers the window and lets an outside touch cancel it.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.R;

public class AudioBackgroundDeleteDialog extends Dialog implements View.OnClickListener {

    private String imageUrl;
    private DeleteResultListener callback;

    public AudioBackgroundDeleteDialog(@NonNull Context context) {
        super(context);
    }

    public AudioBackgroundDeleteDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AudioBackgroundDeleteDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Walks down the ContextWrapper chain through getBaseContext until it reaches an Activity;
     * returns null for a null context or a chain that ends in a non-Activity context.
     */
    private static Activity findActivity(Context context) {

        if (context == null)
            return null;
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    @Override
    public void onClick(View v) {
        if (callback == null)
            return;
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            callback.onResult(false);
        } else if (id == R.id.tv_confirm) {
            callback.onResult(true);
        }
        dismiss();
    }

    private void initViews() {
        SimpleDraweeView imageView = findViewById(R.id.sdv_audio_background);
        imageView.setImageURI(Uri.parse(imageUrl));
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCallback(DeleteResultListener callback) {
        this.callback = callback;
    }

    interface DeleteResultListener {
        void onResult(boolean result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background leaves only the layout's own drawable visible around the
        // content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_audio_delete_background);
        initViews();
        setupWindow();
    }

    private void setupWindow() {
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        // The dialog's context may be a ContextWrapper around the Activity, so it is unwrapped
        // before asking for the WindowManager.
        WindowManager windowManager = findActivity(getContext()).getWindowManager();
        windowManager.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        window.setAttributes(p);
    }

}

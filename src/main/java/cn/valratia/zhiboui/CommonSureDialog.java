/*
 * Framework DialogFragment that shows a line of text and one button, which closes the dialog and
 * then calls an optional ConfirmCallback. newInstance stores the text and the button label in the
 * arguments. onCreate reads them into fields, and bindViews puts them on the views once
 * onViewCreated runs.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirovio.sina.libcommon.R;

public class CommonSureDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = CommonSureDialog.class.getSimpleName();

    private static final String CONTENT_KEY = "PARAMS_CONTENT";
    private static final String BUTTON_KEY = "PARAMS_BTN";

    private String content;
    private String buttonText;

    private ConfirmCallback callback;

    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * Needs at least two strings: the first becomes the content and the second the button label.
     * Fewer throw ArrayIndexOutOfBoundsException, and any extra ones are ignored.
     */
    public static CommonSureDialog newInstance(String... params) {
        CommonSureDialog dialog = new CommonSureDialog();
        Bundle bundle = new Bundle();
        bundle.putString(CONTENT_KEY, params[0]);
        bundle.putString(BUTTON_KEY, params[1]);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sure) {
            dismiss();
            // With no callback set, the button only closes the dialog.
            if (callback != null) {
                callback.onConfirm();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            content = getArguments().getString(CONTENT_KEY);
            buttonText = getArguments().getString(BUTTON_KEY);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the window itself: an outside touch cancels it, the width is set to the full
        // screen width in pixels, and the content is centered.
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_AppCompat_Dialog);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.getAttributes().windowAnimations = R.style.mystyle;
        window.getAttributes().width = getResources().getDisplayMetrics().widthPixels;
        window.setGravity(Gravity.CENTER);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_common_sure, container);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    /**
     * The callback lives only in this field, not in the arguments, so a fragment recreated by the
     * system has none until it is set again.
     */
    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    private void bindViews(View root) {
        TextView contentView = (TextView) root.findViewById(R.id.tv_content);
        TextView sureView = (TextView) root.findViewById(R.id.btn_sure);
        // Both values come from onCreate; with no arguments they stay null and the views show
        // empty text.
        contentView.setText(content);
        sureView.setText(buttonText);
        sureView.setOnClickListener(this);
    }
}

/*
 * DialogFragment that shows a recharge QR code layout. onCreateDialog builds a centred, full-width
 * dialog that closes on an outside touch. onViewCreated sizes the root layout to the screen and
 * wires the close icon, and onDismiss notifies an optional DismissCallback.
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
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.ViewUtils2;

public class RechargeQRCodeDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = RechargeQRCodeDialog.class.getSimpleName();
    private DismissCallback dismissCallback;

    public boolean isDialogShowing() {
        // && binds tighter than ||, so this is true when the dialog is showing or the fragment is
        // added, visible or being removed; an added fragment whose dialog is not yet shown already
        // counts.
        return getDialog() != null && getDialog().isShowing() || isAdded() || isVisible() || isRemoving();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_recharge_qr_code, container);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RelativeLayout rly_recharge_qr = (RelativeLayout) view.findViewById(R.id.rly_recharge_qr);
        ViewGroup.LayoutParams lp = rly_recharge_qr.getLayoutParams();
        // The root is set to the full screen size from ViewUtils2, whatever size the dialog window
        // has.
        lp.width = ViewUtils2.getScreenWidth(getActivity(), true);
        lp.height = ViewUtils2.getScreenHeight(getActivity(), true);
        rly_recharge_qr.setLayoutParams(lp);
        view.findViewById(R.id.iv_recharge_close).setOnClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The callback is optional and fires on every dismiss, including close-icon taps and
        // outside touches.
        if (dismissCallback != null) {
            dismissCallback.dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.getAttributes().windowAnimations = R.style.mystyleforred;
        // Width is the display width in pixels, written directly into the window's attributes
        // object.
        window.getAttributes().width = getResources().getDisplayMetrics().widthPixels;
        window.setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_recharge_close) {
            dismiss();
        }
    }

    /**
     * Set this before showing to be told of dismissal; null turns the notice off.
     */
    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public interface DismissCallback {
        void dismiss();
    }
}

/*
 * Dialog fragment that confirms an invitation. The confirm button shows a progress dialog and
 * requests the account balance, passing this fragment as the Runnable argument. run closes the
 * progress dialog and re-reads the balance without a callback. It then either shows the not-enough
 * dialog or calls InviteCallback.onConfirm and closes.
 */
package com.telnovia.live.invite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.widget.GiftDialog;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;

public class AutoInvitationDialog extends DialogFragment implements View.OnClickListener, Runnable {
    /**
     * Optional; if none is set, a passing check just closes the dialog.
     */
    private InviteCallback callback;
    private LiveProgressDialog progressDialog;

    public AutoInvitationDialog setCallback(InviteCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cv_cancel) {
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.cv_on_mic) {
            // Ignores repeated taps while a balance request is still pending.
            if (progressDialog.isShowing()) return;
            progressDialog.show();
            UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(getContext(), this, true);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_autoinvitation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.cv_cancel).setOnClickListener(this);
        view.findViewById(R.id.cv_on_mic).setOnClickListener(this);
        // Created here, so the click handler, which only runs once the views exist, always finds
        // it non-null.
        progressDialog = new LiveProgressDialog(getContext());
    }

    @Override
    public void run() {
        ViewUtils2.dismissDialog(progressDialog);
        // This second call passes no Runnable and false, and its string result is parsed as a
        // long; a non-numeric result throws NumberFormatException.
        long longRemain = Long.parseLong(UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(getContext(), null, false));
        // Blocks only when isMbSex is true and the balance is below 20: for example 19 blocks and
        // 20 passes. When isMbSex is false the balance is never compared.
        if (longRemain < 20 && AppKernelManager.localUser.isMbSex()) {
            GiftDialog.showNotEnoughDialog(getContext());
            return;
        }
        if (callback != null) {
            callback.onConfirm();
        }

        // Allowing state loss lets the dialog close even after the host has saved its state.
        dismissAllowingStateLoss();
    }

    public interface InviteCallback {
        void onConfirm();
    }
}

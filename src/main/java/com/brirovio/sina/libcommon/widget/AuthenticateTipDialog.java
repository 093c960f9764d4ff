package com.brirovio.sina.libcommon.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brirovio.sina.libcommon.R;

/**
 * The real-name tip: tells the user that real-name authentication is needed (to go live when
 * fromLive) and hands the answer to its listener: confirm (authenticate now) or cancel.
 */
public class AuthenticateTipDialog extends DialogFragment implements View.OnClickListener {
    private static final String KEY_FROM_LIVE = "fromLive";
    private OnActionListener onActionListener;

    public interface OnActionListener {
        void onConfirm();

        void onCancel();
    }

    public static AuthenticateTipDialog newInstance(boolean fromLive) {
        AuthenticateTipDialog dialog = new AuthenticateTipDialog();
        Bundle args = new Bundle();
        args.putBoolean(KEY_FROM_LIVE, fromLive);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_authenticate_tip, container, false);
        boolean fromLive = getArguments() != null && getArguments().getBoolean(KEY_FROM_LIVE);
        ((TextView) view.findViewById(R.id.tv_auth_tip)).setText(fromLive ? R.string.livehome_auth_tip_live : R.string.livehome_auth_tip);
        view.findViewById(R.id.tv_auth_confirm).setOnClickListener(this);
        view.findViewById(R.id.tv_auth_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (onActionListener == null) {
            dismiss();
        } else if (v.getId() == R.id.tv_auth_confirm) {
            onActionListener.onConfirm();
        } else {
            onActionListener.onCancel();
        }
    }
}

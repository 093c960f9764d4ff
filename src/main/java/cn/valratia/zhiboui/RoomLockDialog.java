/*
 * Builds and shows a one-shot room password dialog in one of four modes, with one layout shared by
 * create, enter and change and a separate layout for the locked view. show picks the layout, sets
 * up the keyboard, prefills or disables the input per mode, and wires the two buttons to the
 * PasswordCallback. Each button dismisses the dialog, except when the positive button finds empty
 * input while a callback is set.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.valratia.main.AppInitializer;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.ViewUtils2;

/**
 * 房间密码弹窗
 */
public class RoomLockDialog {
    /**
     * Mode values compared by show; any other value gets the shared layout with no mode-specific
     * setup.
     */
    public static final int MODE_CREATE = 0;
    public static final int MODE_ENTER = 1;
    public static final int MODE_CHANGE = 2;
    public static final int MODE_LOCKED = 4;

    /**
     * onCancel follows the negative button; onPasswordEntered receives the input text only when it
     * is not empty.
     */
    public interface PasswordCallback {
        void onPasswordEntered(String password);
        void onCancel();
    }

    public static void show(View anchorView, int mode, PasswordCallback callback) {
        // Passes an empty current password, which only MODE_CHANGE and MODE_LOCKED read.
        show(anchorView, mode, "", callback);
    }

    public static void show(View anchorView, int mode, String currentPassword, final PasswordCallback callback) {
        View dialogView;
        if (mode == MODE_LOCKED) {
            // Both layouts must hold the input and both button ids, since these are used below
            // without null checks.
            dialogView = LayoutInflater.from(anchorView.getContext()).inflate(R.layout.pop_look_room_lock, null, false);
        } else {
            dialogView = LayoutInflater.from(anchorView.getContext()).inflate(R.layout.dialog_set_room_pwd, null, false);
        }

        final Dialog dialog = new Dialog(anchorView.getContext(), R.style.MyDialog2);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        if (mode != MODE_LOCKED) {
            // Editable modes force the keyboard open and resize the window so the buttons stay
            // above it.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        TextView titleView = (TextView) dialogView.findViewById(R.id.tv_title);
        final EditText pwdInput = (EditText) dialogView.findViewById(R.id.edt_room_lock_pwd);
        TextView positiveBtn = (TextView) dialogView.findViewById(R.id.tv_open);
        TextView negativeBtn = (TextView) dialogView.findViewById(R.id.tv_back);

        if (mode == MODE_CREATE) {
            // Prefilled with 00000 and fully selected, so the first keystroke replaces it.
            pwdInput.setText("00000");
            pwdInput.selectAll();
        } else if (mode == MODE_ENTER) {
            pwdInput.requestFocus();
            titleView.setText(R.string.room_lock_input_title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            positiveBtn.setText(R.string.confirm);
            negativeBtn.setText(R.string.cancel);
            // Tapping the field requests focus again.
            pwdInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pwdInput.requestFocus();
                }
            });
        } else if (mode == MODE_CHANGE) {
            positiveBtn.setText(R.string.room_lock_pwd_change);
            negativeBtn.setText(R.string.room_lock_pwd_close);
        }

        if (mode == MODE_CHANGE) {
            pwdInput.setText(currentPassword);
            pwdInput.selectAll();
        } else if (mode == MODE_LOCKED) {
            pwdInput.setText(currentPassword);
            // The locked view shows the password read-only.
            pwdInput.setEnabled(false);
        }

        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
                dialog.dismiss();
            }
        });

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    String inputPwd = pwdInput.getText().toString();
                    // Empty input shows a toast and returns before dismiss, so the dialog stays
                    // open; with no callback the text is not checked and the dialog just closes.
                    if (TextUtils.isEmpty(inputPwd)) {
                        ViewUtils2.showShortToast(AppInitializer.appContext, AppInitializer.appContext.getString(R.string.empty_password));
                        return;
                    } else {
                        callback.onPasswordEntered(pwdInput.getText().toString());
                    }
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}

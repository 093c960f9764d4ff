package com.telnovia.live.room.roomnotice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.wuta.CrsRoomNotice;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

/** The anchor writes the room's notice; it goes to the room server (3302) and to every viewer. */
public class RoomNoticeDialog extends DialogFragment {
    private static final String KEY_ANCHOR = "anchor";

    public static RoomNoticeDialog newInstance(boolean anchor) {
        RoomNoticeDialog dialog = new RoomNoticeDialog();
        Bundle args = new Bundle();
        args.putBoolean(KEY_ANCHOR, anchor);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getActivity());
        input.setHint(R.string.room_notice_hint);
        input.setEnabled(getArguments() != null && getArguments().getBoolean(KEY_ANCHOR));
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.room_notice_title)
                .setView(input)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String notice = input.getText().toString().trim();
                        if (!notice.isEmpty()) {
                            LogicCenter.getInstance().getSessionManager().sendCrsObj(
                                    new CrsRoomNotice(AppKernelManager.localUser.getAiUserId(), notice));
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}

package cn.valratia.zhiboui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.logic.LogicCenter;

/** Reports a user in the room to the admins (admin request 44) with the reason picked. */
public class ReportDialog {
    private final AlertDialog dialog;

    public ReportDialog(Context context, final long userId) {
        final String[] reasons = context.getResources().getStringArray(R.array.room_report_reasons);
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.room_report_title)
                .setItems(reasons, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        LogicCenter.getInstance().getSessionManager().sendAdminRequest(userId, 44, reasons[which]);
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}

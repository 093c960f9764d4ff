package cn.valratia.zhiboui;

import android.content.Context;

import com.brirovio.sina.libcommon.logic.LogicCenter;

/** The anchor's contribution ranking (the users who gave the most), a page of the activity web. */
public class GongxianbangDialog extends RoomHuoDongDialog {

    public GongxianbangDialog(Context context, int theme) {
        super(context, "http://app.broadcast.example/frontend/web/index.php?r=list/contribution&user_id="
                + LogicCenter.getInstance().getAnchorId());
    }
}

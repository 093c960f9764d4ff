/*
 * Shows one promotion dialog per controller, created on the first call and reused after. The pay
 * URL is built only for state 2 and passed only at creation, so later calls keep the first URL.
 */
package cn.valratia.zhiboactivity.promo;

import android.app.Activity;

import cn.valratia.zhiboui.RoomHuoDongDialog;

import com.brirovio.sina.libcommon.event.StateHolder;
import com.brirovio.sina.libcommon.widget.GiftDialog;

public class PromoDialogController {

    private RoomHuoDongDialog dialog;

    public void show(Activity activity, StateHolder stateHolder, int overage) {
        // A null state holder shows nothing.
        if (stateHolder == null) return;
        String payUrl = stateHolder.getState() == 2 ? GiftDialog.buildPayUrl(overage) : "";
        if (dialog == null) {
            dialog = new RoomHuoDongDialog(activity, payUrl);
        } else if (dialog.isShowing()) {
            return;
        }
        dialog.showDialog();

    }

}

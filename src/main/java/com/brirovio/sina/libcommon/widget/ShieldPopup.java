/*
 * Shows a small popup above an anchor view with three rows, each holding a checkbox that shields
 * one message kind: danmu, gift or system. Tapping a row toggles its checkbox, and every checkbox
 * change updates the matching flag, stores all three flags in MsgShieldInfo and reports them to
 * the ShieldListener. Each show inflates a fresh layout and rebinds the view fields, while the
 * three flags persist across shows. Dismissing the popup calls the listener's onDismiss.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.zhiboentity.MsgShieldInfo;

/**
 *
 * 消息屏蔽弹框
 */
public class ShieldPopup implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private boolean systemShielded;
    private boolean giftShielded;
    private boolean danmuShielded;
    private ShieldListener listener;
    private RelativeLayout danmuRow;
    private RelativeLayout giftRow;
    private RelativeLayout systemRow;
    private CheckBox danmuCheck;
    private CheckBox giftCheck;
    private CheckBox systemCheck;

    public ShieldPopup(boolean danmuShielded, boolean giftShielded, boolean systemShielded, @NonNull ShieldListener listener) {
        this.danmuShielded = danmuShielded;
        this.giftShielded = giftShielded;
        this.systemShielded = systemShielded;
        this.listener = listener;
    }

    /**
     * checkbox
     */
    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // Flags are matched by checkbox id, and the full triple is sent each time, not just the
        // flag that changed.
        if (view.getId() == R.id.chkb_shield_danmu) {
            danmuShielded = isChecked;
        } else if (view.getId() == R.id.chkb_shield_gift) {
            giftShielded = isChecked;
        } else if (view.getId() == R.id.chkb_shield_system) {
            systemShielded = isChecked;
        }

        // The shared state is updated only inside this listener check, so a null listener leaves
        // MsgShieldInfo untouched.
        if (listener != null) {
            MsgShieldInfo.getInstance().updateState(danmuShielded, giftShielded, systemShielded);
            listener.onShieldChanged(danmuShielded, giftShielded, systemShielded);
        }
    }

    /**
     * line click
     */
    @Override
    public void onClick(View view) {
        // Setting the opposite of the stored flag fires onCheckedChanged, which updates the flag
        // and notifies; the row click itself changes no state.
        if (view.getId() == R.id.rly_shield_danmu) {
            danmuCheck.setChecked(!danmuShielded);
        } else if (view.getId() == R.id.rly_shield_gift) {
            giftCheck.setChecked(!giftShielded);
        } else if (view.getId() == R.id.rly_shield_system) {
            systemCheck.setChecked(!systemShielded);
        }
    }

    public void show(Context context, View anchor) {
        final View popView = LayoutInflater.from(context).inflate(R.layout.pop_msg_shield, null);
        bindViews(popView);

        PopupWindow pop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // measure(0, 0) passes UNSPECIFIED specs, giving the popup's natural size before it is
        // shown so that it can be placed.
        popView.measure(0, 0);
        int popWidth = popView.getMeasuredWidth();
        int popHeight = popView.getMeasuredHeight();
        // Centres the popup over the anchor and puts its bottom 3 dp above the anchor's top. For
        // example, an anchor at x 100 with width 60 and a 200 px popup give x = 100 + 30 - 100 =
        // 30.
        pop.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - popWidth / 2, location[1] - popHeight - ViewUtils2.dpToPx(context, 3f));
    }

    private void bindViews(View popView) {
        danmuRow = popView.findViewById(R.id.rly_shield_danmu);
        giftRow = popView.findViewById(R.id.rly_shield_gift);
        systemRow = popView.findViewById(R.id.rly_shield_system);
        danmuCheck = popView.findViewById(R.id.chkb_shield_danmu);
        giftCheck = popView.findViewById(R.id.chkb_shield_gift);
        systemCheck = popView.findViewById(R.id.chkb_shield_system);

        // Listeners are attached before the initial setChecked calls. A stored flag that differs
        // from the layout's default state therefore triggers onCheckedChanged and a listener
        // report during show.
        danmuCheck.setOnCheckedChangeListener(this);
        giftCheck.setOnCheckedChangeListener(this);
        systemCheck.setOnCheckedChangeListener(this);

        systemRow.setOnClickListener(this);
        giftRow.setOnClickListener(this);
        danmuRow.setOnClickListener(this);

        danmuCheck.setChecked(danmuShielded);
        giftCheck.setChecked(giftShielded);
        systemCheck.setChecked(systemShielded);
    }

    public interface ShieldListener {
        void onShieldChanged(boolean danmuShielded, boolean giftShielded, boolean systemShielded);

        void onDismiss();
    }
}

/*
 * Shows a centered popup with a height wheel and a weight wheel, and reports the pair as one
 * string on confirm. Both constructors build and style the views and fill fixed number lists at
 * once, so the listener is the only thing to set before showing. onClick dismisses first and then,
 * for any button other than cancel, reads both wheels.
 */
package com.zalveren.library.commonlibrary.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zalveren.library.commonlibrary.R;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class HeightWeightPopWindow extends BasePopupWindow implements View.OnClickListener {

    private WheelView<String> heightWheel;
    private WheelView<String> weightWheel;
    private TextView confirmView;
    private TextView cancelView;
    private OnHeightWeightSelectedListener listener;

    public HeightWeightPopWindow(Context context) {
        super(context);
        setContentView(onCreateContentView());
    }

    public HeightWeightPopWindow(Context context, int width, int height) {
        super(context, width, height);
        setContentView(onCreateContentView());
    }

    private View onCreateContentView() {
        View view = createPopupById(R.layout.choose_heigth);
        heightWheel = view.findViewById(R.id.userHeightWheel);
        weightWheel = view.findViewById(R.id.userWeightWheel);
        cancelView = view.findViewById(R.id.cancelBtn);
        confirmView = view.findViewById(R.id.confirmBtn);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        // Both wheels get the same style: three visible rows, 20 dp density-scaled text, flat
        // rows, a 1 dp divider and 20 dp line spacing.
        heightWheel.setTextSize(20f, true);
        heightWheel.setVisibleItems(3);
        heightWheel.setNormalItemTextColorRes(R.color.color_BDC3CF);
        heightWheel.setSelectedItemTextColorRes(R.color.color_FF27282D);
        heightWheel.setDividerColorRes(R.color.color_F5F5FA);
        heightWheel.setCurved(false);
        heightWheel.setShowDivider(true);
        heightWheel.setDividerHeight(1f, true);
        heightWheel.setLineSpacing(20f, true);
        List<String> heightList = new ArrayList<>();
        // The labels are bare numbers from 130 to 210, which makes 81 entries; units are added
        // only when onClick builds the result.
        for (int i = 130; i <= 210; i++) {
            heightList.add(i + "");
        }
        heightWheel.setData(heightList);

        weightWheel.setTextSize(20f, true);
        weightWheel.setVisibleItems(3);
        weightWheel.setNormalItemTextColorRes(R.color.color_BDC3CF);
        weightWheel.setSelectedItemTextColorRes(R.color.color_FF27282D);
        weightWheel.setDividerColorRes(R.color.color_F5F5FA);
        weightWheel.setCurved(false);
        weightWheel.setShowDivider(true);
        weightWheel.setDividerHeight(1f, true);
        weightWheel.setLineSpacing(20f, true);
        List<String> weightList = new ArrayList<>();
        // Weights run from 40 to 130, which makes 91 entries, and also carry no units.
        for (int i = 40; i <= 130; i++) {
            weightList.add(i + "");
        }
        weightWheel.setData(weightList);

        setPopupGravity(Gravity.CENTER);
        return view;
    }

    public HeightWeightPopWindow setListener(OnHeightWeightSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int vId = v.getId();
        if (vId != R.id.cancelBtn) {
            if (listener != null) {
                // Units are appended here and the two values are joined with "-"; for example, 170
                // and 60 give "170cm-60kg".
                String height = heightWheel.getSelectedItemData() + "cm";
                String weight = weightWheel.getSelectedItemData() + "kg";
                listener.onSelected(height + "-" + weight);
            }
        }
    }

    /**
     * Receives the single joined height-weight string, not the two values separately.
     */
    public interface OnHeightWeightSelectedListener {
        void onSelected(String heightWeight);
    }

}

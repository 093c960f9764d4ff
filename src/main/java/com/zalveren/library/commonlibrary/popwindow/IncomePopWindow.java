/*
 * Shows a centered popup with one wheel of six income ranges and reports the chosen range on
 * confirm. The wheel shows spaced labels, while the selection and the result use the unspaced
 * form. showPopupWindow looks up the stored selectedIncome in incomeValues, and onClick strips
 * spaces from the picked label before calling the listener.
 */
package com.zalveren.library.commonlibrary.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zalveren.library.commonlibrary.R;
import com.zyyoona7.wheel.WheelView;

import java.util.Arrays;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class IncomePopWindow extends BasePopupWindow implements WheelView.OnItemSelectedListener<String>, View.OnClickListener {

    private TextView cancelView;
    private TextView confirmView;
    /**
     * 收入
     */
    private WheelView<String> incomeWheel;
    /**
     * 收入列表
     */
    private List<String> incomeLabels;
    /**
     * Must stay index-aligned with incomeLabels, holding the same six ranges in the same order
     * without spaces. The index found in this list is applied to the wheel that holds
     * incomeLabels.
     */
    private List<String> incomeValues = Arrays.asList("3000以下", "3000-6000", "6000-10000", "10000-15000", "15000-20000", "20000以上");
    private String selectedIncome = "";
    private OnIncomeSelectedListener listener;

    public IncomePopWindow(Context context) {
        super(context);
        setContentView(onCreateContentView());
    }

    @Override
    public void showPopupWindow() {
        // Needs incomeWheel, so onCreateContentView() must have run. The position is looked up by value, and an
        // empty or unknown selectedIncome gives -1.
        incomeWheel.setSelectedItemPosition(incomeValues.indexOf(selectedIncome));
        super.showPopupWindow();
    }

    private View onCreateContentView() {
        View view = createPopupById(R.layout.popwindow_chooseincome);
        cancelView = view.findViewById(R.id.cancelBtn);
        confirmView = view.findViewById(R.id.confirmBtn);
        incomeWheel = view.findViewById(R.id.incomeWheel);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        incomeWheel.setTextSize(20f, true);
        incomeWheel.setVisibleItems(3);
        incomeWheel.setNormalItemTextColorRes(R.color.color_BDC3CF);
        incomeWheel.setSelectedItemTextColorRes(R.color.color_FF27282D);
        incomeWheel.setDividerColorRes(R.color.color_F5F5FA);
        incomeWheel.setCurved(false);
        incomeWheel.setShowDivider(true);
        incomeWheel.setDividerHeight(1f, true);
        incomeWheel.setLineSpacing(20f, true);
        // These labels differ from incomeValues only by the spaces around "-", so stripping spaces
        // in onClick turns "3000 - 6000" into "3000-6000".
        incomeLabels = Arrays.asList("3000以下", "3000 - 6000", "6000 - 10000", "10000 - 15000", "15000 - 20000", "20000以上");
        incomeWheel.setData(incomeLabels);
        incomeWheel.setOnItemSelectedListener(this);
        setPopupGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, and any id other than cancelBtn counts as confirm.
        dismiss();
        if (v.getId() != R.id.cancelBtn) {
            if (listener != null) {
                listener.onItemSelected(incomeWheel.getSelectedItemData().replace(" ", ""));
            }
        }
    }

    @Override
    public void onItemSelected(WheelView<String> wheelView, String s, int i) {

    }

    /**
     * To be preselected, the value must match one of the unspaced incomeValues, for example
     * "6000-10000".
     */
    public IncomePopWindow setSelectedIncome(String selectedIncome) {
        this.selectedIncome = selectedIncome;
        return this;
    }

    public IncomePopWindow setListener(OnIncomeSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnIncomeSelectedListener {
        void onItemSelected(String item);
    }
}

/*
 * Shows a centered popup with a title and two identical wheels of age, height or weight labels,
 * and reports the two picked strings on confirm. Callers chain the setters to store the title,
 * mode, preselected items and listener. None of these reach the views until a showPopupWindow
 * variant runs: it shows the window and then fills both wheels for the stored mode. onClick
 * dismisses on either button, and only on confirm does it read both wheels and call onConfirm.
 */
package com.zalveren.library.commonlibrary.popwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zalveren.library.commonlibrary.R;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class CommonChoosePopWindow extends BasePopupWindow implements View.OnClickListener {

    /**年龄选择*/
    public static final int MODE_AGE = 1000;
    /**身高选择*/
    public static final int MODE_HEIGHT = 2000;
    /**体重选择*/
    public static final int MODE_WEIGHT = 3000;

    private TextView titleView;
    private String titleText = "";

    private WheelView<String> firstWheel;
    private String firstSelected = "";

    private WheelView<String> secondWheel;
    private String secondSelected = "";

    private TextView cancelView;
    private TextView confirmView;

    private OnChooseListener listener;
    private int mode = 0;

    public CommonChoosePopWindow(Context context) {
        super(context);
        // The content view is built here in the constructor, so every view field is set before any
        // show call uses it.
        setContentView(onCreateContentView());
    }

    private View onCreateContentView() {
        View view = createPopupById(R.layout.common_choosepop);
        firstWheel = view.findViewById(R.id.commonWheel1);
        secondWheel = view.findViewById(R.id.commonWheel2);
        titleView = view.findViewById(R.id.title);
        cancelView = view.findViewById(R.id.cancelBtn);
        confirmView = view.findViewById(R.id.confirmBtn);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        styleWheel(firstWheel);
        styleWheel(secondWheel);

        setPopupGravity(Gravity.CENTER);

        return view;
    }

    /**
     * Gives both wheels the same look: three visible rows, 20 dp text, flat rows, a 1 dp divider
     * and 20 dp line spacing. The true flags make these sizes density-scaled.
     */
    private void styleWheel(WheelView<String> wheel) {
        wheel.setTextSize(20f, true);
        wheel.setVisibleItems(3);
        wheel.setNormalItemTextColorRes(R.color.color_BDC3CF);
        wheel.setSelectedItemTextColorRes(R.color.color_FF27282D);
        wheel.setDividerColorRes(R.color.color_F5F5FA);
        wheel.setCurved(false);
        wheel.setShowDivider(true);
        wheel.setDividerHeight(1f, true);
        wheel.setLineSpacing(20f, true);
    }

    /**
     * Rebuilds both lists on each call, after onCreateContentView() has set the views. The title is replaced only
     * when it is non-empty. Preselected strings need the unit suffix, e.g. "25岁", "170cm" or
     * "60kg", or indexOf gives -1.
     */
    private void populateWheels(int mode) {
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        List<String> strings = new ArrayList<>();
        if (mode == MODE_AGE) {
            // Age gives 58 labels (18岁 to 75岁), height gives 81 (130cm to 210cm) and weight gives
            // 91 (40kg to 130kg); both wheels receive the same list object.
            for (int i = 18; i <= 75; i++) {
                strings.add(i + "岁");
            }
        } else if (mode == MODE_HEIGHT) {
            for (int i = 130; i <= 210; i++) {
                strings.add(i + "cm");
            }
        } else if (mode == MODE_WEIGHT) {
            for (int i = 40; i <= 130; i++) {
                strings.add(i + "kg");
            }
        }
        firstWheel.setData(strings);
        secondWheel.setData(strings);

        // Selection is set after setData so that each index refers to the list just built.
        firstWheel.setSelectedItemPosition(strings.indexOf(firstSelected));
        secondWheel.setSelectedItemPosition(strings.indexOf(secondSelected));
    }

    public CommonChoosePopWindow setTitle(String title) {
        this.titleText = title;
        return this;
    }

    public CommonChoosePopWindow setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public CommonChoosePopWindow setFirstSelected(String firstSelected) {
        this.firstSelected = firstSelected;
        return this;
    }

    public CommonChoosePopWindow setSecondSelected(String secondSelected) {
        this.secondSelected = secondSelected;
        return this;
    }

    public CommonChoosePopWindow setListener(OnChooseListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void showPopupWindow() {
        // The wheels are filled after super.showPopupWindow(), so every show rebuilds the lists
        // and selection from the current setter values; the (x, y) and anchor overloads below keep
        // the same order.
        super.showPopupWindow();
        populateWheels(mode);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before reading the wheels, and any click whose id is not cancelBtn counts as
        // confirm. getSelectedItemData returns the full label, so the listener gets strings such
        // as "25岁" or "60kg".
        dismiss();
        if (v.getId() != R.id.cancelBtn) {
            if (listener != null) {
                String first = firstWheel.getSelectedItemData();
                String second = secondWheel.getSelectedItemData();
                listener.onConfirm(first, second);
            }
        }
    }

    public interface OnChooseListener {
        void onConfirm(String first, String second);
    }

    @Override
    public void showPopupWindow(int x, int y) {
        super.showPopupWindow(x, y);
        populateWheels(mode);
    }

    @Override
    public void showPopupWindow(View anchor) {
        super.showPopupWindow(anchor);
        populateWheels(mode);
    }
}

/*
 * Runs a year-month-day picker as a dialog fragment, with three wheels bounded by a start and an
 * end Calendar. It reports the choice as a "year-month-day" string, or reports a cancel. Callers
 * set the dates and listener before showing. initViews finds the views, fills in any missing dates
 * and builds the wheels. onStart then calls refreshWheels, which rebuilds all three lists from
 * selectedDate and selects its year, month and day. While the dialog is open, the wheel listeners
 * update selectedYear, selectedMonth and selectedDay, and onClick joins these three strings for
 * the listener.
 */
package com.zalveren.library.commonlibrary.popwindow;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.zalveren.library.commonlibrary.R;
import com.zalveren.library.commonlibrary.base.presenter.BasePresenter;
import com.zalveren.library.commonlibrary.base.view.MvpDialogFragment;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 自定义时间选择器
 */
public class CommonTimePickerView extends MvpDialogFragment implements View.OnClickListener {

    private WheelView<String> yearWheel;
    private WheelView<String> monthWheel;
    private WheelView<String> dayWheel;
    private TextView confirmView;
    private TextView cancelView;

    private Calendar startDate;
    private Calendar endDate;
    private Calendar selectedDate;
    private ArrayList<String> yearOptions;
    private ArrayList<String> monthOptions;
    private ArrayList<String> dayOptions;

    /**
     * These are only startup values; refreshWheels overwrites all three in onStart.
     */
    private String selectedYear = Calendar.getInstance().get(Calendar.YEAR) + "";
    private String selectedMonth = "" + Calendar.getInstance().get(Calendar.MONTH);
    private String selectedDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "";

    private OnTimeSelectedListener listener;
    private boolean[] resetFlags = new boolean[]{false, false, false};

    @Override
    protected int getLayoutId() {
        return R.layout.custom_time_layout;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        yearWheel = rootView.findViewById(R.id.year);
        monthWheel = rootView.findViewById(R.id.yue);
        dayWheel = rootView.findViewById(R.id.ri);
        confirmView = rootView.findViewById(R.id.confirmBtn);
        cancelView = rootView.findViewById(R.id.cancelBtn);
        // Defaults apply when the setters were not called. The start is 1910 with Calendar month 1
        // (February) and day 1, and the end is the current year minus 18 with the same month and
        // day. selectedDate then shares the same Calendar object as endDate.
        if (startDate == null) {
            startDate = Calendar.getInstance();
            startDate.set(1910, 1, 1);
        }
        if (endDate == null) {
            endDate = Calendar.getInstance();
            endDate.set(endDate.get(Calendar.YEAR) - 18, 1, 1);
        }
        if (selectedDate == null) {
            selectedDate = endDate;
        }
        // Must run after the defaults above, so that all three Calendars are non-null.
        adjustDialogWidth();

        yearOptions = buildYearOptions();
        monthOptions = buildMonthOptions();
        configureWheel(rootView, yearWheel, yearOptions);
        configureWheel(rootView, monthWheel, monthOptions);
        // The day wheel starts from the start date's year and month index; refreshWheels replaces
        // it in onStart.
        configureWheel(rootView, dayWheel, buildDayOptions(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH) + ""));

        yearWheel.setOnItemSelectedListener(new YearWheelListener());
        monthWheel.setOnItemSelectedListener(new MonthWheelListener());
        dayWheel.setOnItemSelectedListener(new DayWheelListener());

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    /**
     * Replaces an out-of-range selection with a fresh Calendar for now, assigned to both
     * selectedDate and endDate. The year is always checked against both bounds. The month is
     * checked only when both bounds share a year, and the day only when they share both year and
     * month.
     */
    private void adjustDialogWidth() {
        //如果当前日期的年大于最大值的年，或者小于最小值的年，则当前日期为最大时间
        if (selectedDate.get(Calendar.YEAR) > endDate.get(Calendar.YEAR) ||
                selectedDate.get(Calendar.YEAR) < startDate.get(Calendar.YEAR)) {
            selectedDate = endDate = Calendar.getInstance();
        }
        //如果当前日期的最大和最小的年相同，月份大于了最大值，或者小于了最小值，则当前日期为最大日期
        if (startDate.get(Calendar.YEAR) == endDate.get(Calendar.YEAR) &&
                (selectedDate.get(Calendar.MONTH) > endDate.get(Calendar.MONTH) ||
                        selectedDate.get(Calendar.MONTH) < startDate.get(Calendar.MONTH))) {
            selectedDate = endDate = Calendar.getInstance();
        }
        //如果当前日期的最大和最小的年和月相同，日大于了最大值，或者小于了最小值，则当前日期为最大日期
        if (startDate.get(Calendar.YEAR) == endDate.get(Calendar.YEAR) &&
                startDate.get(Calendar.MONTH) == endDate.get(Calendar.MONTH) &&
                (selectedDate.get(Calendar.DAY_OF_MONTH) > endDate.get(Calendar.DAY_OF_MONTH) ||
                        selectedDate.get(Calendar.DAY_OF_MONTH) < startDate.get(Calendar.DAY_OF_MONTH))) {
            selectedDate = endDate = Calendar.getInstance();
        }
    }

    private ArrayList<String> buildYearOptions() {
        //年份
        ArrayList<String> yearList = new ArrayList<>();
        // Adds one label per year from start to end inclusive; for example, 1910 to 1912 gives
        // "1910", "1911" and "1912". An end year before the start year gives an empty list.
        if (startDate.get(Calendar.YEAR) <= endDate.get(Calendar.YEAR)) {
            for (int i = startDate.get(Calendar.YEAR); i <= endDate.get(Calendar.YEAR); i++) {
                yearList.add(i + "");
            }
        }
        return yearList;
    }

    private ArrayList<String> buildMonthOptions() {
        //月
        ArrayList<String> monthList = new ArrayList<>();
        // The list is empty only when both bounds fall in one year and the start month index is
        // after the end's. Otherwise the labels run from the start's Calendar month index up to
        // "12"; for example, index 1 gives "1" to "12".
        if (startDate.get(Calendar.YEAR) == endDate.get(Calendar.YEAR) &&
                startDate.get(Calendar.MONTH) > endDate.get(Calendar.MONTH)) {
            return monthList;
        }
        for (int i = startDate.get(Calendar.MONTH); i <= 12; i++) {
            monthList.add("" + i);
        }
        return monthList;
    }

    private ArrayList<String> buildDayOptions(int year, String month) {
        //日
        ArrayList<String> dayList = new ArrayList<>();
        // This is the same guard as the month list, one level down: the list is empty only when
        // year and month match and the start day is later than the end day.
        if (startDate.get(Calendar.YEAR) == endDate.get(Calendar.YEAR) &&
                startDate.get(Calendar.MONTH) == endDate.get(Calendar.MONTH) &&
                startDate.get(Calendar.DAY_OF_MONTH) > endDate.get(Calendar.DAY_OF_MONTH)) {
            return dayList;
        }
        int dayCount;
        // Applies the Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400. For
        // example, 2000 is a leap year and 1900 is not. In a leap year "2" gives 29 days;
        // otherwise it gives 28.
        if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
            if ("2".equals(month)) {
                dayCount = 29;
            } else {
                // Other months get 31 days when their label is a substring of "135781012", for
                // example "7" or "12", and 30 days otherwise, for example "4", "9" or "11".
                if ("135781012".contains(month)) {
                    dayCount = 31;
                } else {
                    dayCount = 30;
                }
            }
        } else {
            if ("2".equals(month)) {
                dayCount = 28;
            } else {
                if ("135781012".contains(month)) {
                    dayCount = 31;
                } else {
                    dayCount = 30;
                }
            }
        }
        for (int i = 1; i <= dayCount; i++) {
            dayList.add("" + i);
        }
        return dayList;
    }

    /**
     * Sets the list and restyles the wheel on every call. Because refreshWheels calls it on each
     * onStart, the data and appearance are reset together.
     */
    private void configureWheel(View rootView, WheelView<String> wheelView, List<String> strings) {
        // 设置数据
        wheelView.setData(strings);
        // 文字大小，是否需要适应屏幕密度，true 表示将 textSize 作为 dp 转化为 px，false 直接作为 px
        wheelView.setTextSize(20f, true);
        // 显示的 item 的数量 -- 奇数
        wheelView.setVisibleItems(3);
        // 普通字体颜色
        wheelView.setNormalItemTextColorRes(R.color.color_BDC3CF);
        // 选中字体颜色
        wheelView.setSelectedItemTextColorRes(R.color.color_FF27282D);
        // 设置分割线颜色
        wheelView.setDividerColorRes(R.color.color_F5F5FA);
        // 是否显示弧形效果
        wheelView.setCurved(false);
        // 是否显示分割线
        wheelView.setShowDivider(true);
        // 设置分割线高度
        wheelView.setDividerHeight(1f, true);
        // 设置行间距
        wheelView.setLineSpacing(20f, true);
    }

    public CommonTimePickerView setEndDate(Calendar endDate) {
        this.endDate = endDate;
        return this;
    }

    public CommonTimePickerView setSelectedDate(Calendar selectedDate) {
        this.selectedDate = selectedDate;
        return this;
    }

    public CommonTimePickerView setStartDate(Calendar startDate) {
        this.startDate = startDate;
        return this;
    }

    public CommonTimePickerView setTimePickerListener(OnTimeSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Any click other than cancelBtn confirms and sends the three selected strings joined with
        // "-", such as "2000-5-1"; cancel calls onCancel instead. Both paths dismiss only after
        // the listener has run.
        if (v.getId() != R.id.cancelBtn) {
            if (listener != null) {
                listener.onTimeSelected(selectedYear + "-" + selectedMonth + "-" + selectedDay);
            }
        } else {
            if (listener != null) {
                listener.onCancel();
            }
        }
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared when the view is destroyed, so the listener must be set again before the picker
        // is shown again.
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the fragment starts, so the wheels are rebuilt from selectedDate and any
        // scrolled choice is replaced.
        refreshWheels();
    }

    /**
     * 刷新滚轮
     */
    private void refreshWheels() {
        resetFlags[0] = false;
        resetFlags[1] = false;
        resetFlags[2] = false;
        selectedYear = selectedDate.get(Calendar.YEAR) + "";
        // Calendar's 0-based month is shifted here; for example, index 4 becomes "5".
        selectedMonth = (selectedDate.get(Calendar.MONTH) + 1) + "";
        selectedDay = selectedDate.get(Calendar.DAY_OF_MONTH) + "";
        yearOptions = buildYearOptions();
        monthOptions = buildMonthOptions();
        // Passes the 1-based month as text, matching the month labels.
        dayOptions = buildDayOptions(selectedDate.get(Calendar.YEAR), selectedMonth);

        configureWheel(yearWheel, yearWheel, yearOptions);
        yearWheel.setSelectedItemPosition(yearOptions.indexOf(selectedYear));

        int selectMonthIndex = monthOptions.indexOf(selectedMonth);
        // If the month label is not in the built list, the list is widened to all twelve months so
        // that the selection can be found.
        if (selectMonthIndex == -1) {
            List<String> newMonths = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12");
            monthOptions = new ArrayList<>();
            monthOptions.addAll(newMonths);
        }
        configureWheel(monthWheel, monthWheel, monthOptions);
        selectMonthIndex = monthOptions.indexOf(selectedMonth);
        monthWheel.setSelectedItemPosition(selectMonthIndex);

        configureWheel(dayWheel, dayWheel, dayOptions);
        dayWheel.setSelectedItemPosition(dayOptions.indexOf(selectedDay));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * 年选择滚轮
     */
    class YearWheelListener implements WheelView.OnItemSelectedListener<String> {

        @Override
        public void onItemSelected(WheelView<String> wheelView, String s, int i) {
            // 选择年后，选择月，月默认初始值
            monthWheel.setSelectedItemPosition(0);
            selectedYear = s;
            dayWheel.setData(buildDayOptions(Integer.parseInt(selectedYear), monthOptions.get(0)));
            // 选择年后，选择日，日默认初始值
            dayWheel.setSelectedItemPosition(0);
        }
    }

    /**
     * 月选择滚轮
     */
    class MonthWheelListener implements WheelView.OnItemSelectedListener<String> {

        @Override
        public void onItemSelected(WheelView<String> wheelView, String s, int i) {
            selectedMonth = s;
            // Parses selectedYear, so it relies on the year labels being plain digits as built
            // above. The days are then rebuilt for the new month; for example, "2" in a non-leap
            // year gives 28 entries.
            dayWheel.setData(buildDayOptions(Integer.parseInt(selectedYear), selectedMonth));
            // 选择月后，选择日，日默认初始值
            dayWheel.setSelectedItemPosition(0);
        }
    }

    /**
     * 日选择滚轮
     */
    class DayWheelListener implements WheelView.OnItemSelectedListener<String> {

        @Override
        public void onItemSelected(WheelView<String> wheelView, String s, int i) {
            // Records only the day; the year and month listeners are the ones that rebuild this
            // wheel.
            selectedDay = s;
        }
    }

    /**
     * onTimeSelected receives the joined "year-month-day" string, and onCancel fires only from the
     * cancel button.
     */
    public interface OnTimeSelectedListener {
        void onTimeSelected(String date);

        void onCancel();
    }
}

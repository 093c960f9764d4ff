/*
 * Shows a bottom popup with three non-looping wheels for year, month and day, and reports the
 * picked date as an unpadded "year-month-day" string. The constructor inflates the layout,
 * configures the window, loads the label lists and then wires the wheels. That order matters
 * because bindWheels reads the lists. Each wheel listener strips its unit suffix from the selected
 * label into selectedYear, selectedMonth or selectedDay, and the year and month listeners swap
 * dayList between 28, 29, 30 and 31 entries to fit the month. OK dismisses the popup and delivers
 * the three strings half a second later.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.PickerLists;
import com.brirovio.sina.libcommon.utils.zhibodateselector.LoopView;
import com.brirovio.sina.libcommon.utils.zhibodateselector.OnItemSelectedListener;

import java.util.Calendar;
import java.util.List;

/**
 * 年龄选择器
 */
public class BirthdayPicker {
    private String selectedYear;
    private String selectedMonth;
    private String selectedDay;
    private DateSelectListener dateListener;
    private List<String> yearList;
    private List<String> monthList;
    private List<String> dayList;
    private PopupWindow popupWindow;
    private View contentView;
    private Context context;

    public interface DateSelectListener {
        void onDateSelected(String selectedDate);
    }

    /**
     * month and day are zero-based wheel indices, while year is a calendar year; e.g. month 2 and
     * day 4 preselect the third month label and the fifth day label, and seed the result as "3"
     * and "5".
     */
    public BirthdayPicker(Context context, int year, int month, int day) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popwnd_picker_birth, null);
        // The final true makes the window focusable, so it takes key events and touches until it
        // is dismissed.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        setupWindow();
        loadDateLists();
        bindWheels(year, month, day);
    }

    private void setupWindow() {
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background, together with setOutsideTouchable, lets a touch outside the
        // window dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void loadDateLists() {
        yearList = PickerLists.getYears(context);
        monthList = PickerLists.getMonths(context);
        // The day wheel starts with the 31-day list; the listeners replace it when February or a
        // 30-day month is chosen.
        dayList = PickerLists.getDays31(context);
    }

    /**
     * Rebinds the day wheel after dayList was swapped and sets selectedDay from the chosen label
     * directly. The wanted index is clamped to the new last entry, so index 30 on a 28-entry list
     * becomes 27.
     */
    private void resetDay(LoopView dayPicker, int dayIndex) {
        int index = Math.min(dayIndex, dayList.size() - 1);
        dayPicker.setList(dayList);
        dayPicker.setCurrentItem(index);
        selectedDay = dayList.get(index).replace(context.getString(R.string.day), "");
    }

    private void bindWheels(final int defaultYear, final int defaultMonth, final int defaultDay) {
        final Button cancelBtn = contentView.findViewById(R.id.btnCancel);
        final Button okBtn = contentView.findViewById(R.id.btnOK);
        final LoopView yearPicker = contentView.findViewById(R.id.loopView1);
        final LoopView monthPicker = contentView.findViewById(R.id.loopView2);
        final LoopView dayPicker = contentView.findViewById(R.id.loopView3);

        yearPicker.setList(yearList);
        yearPicker.setNotLoop();
        // The index counts back from 99 by the number of years between now and defaultYear, so
        // yearList is expected to hold the current year at index 99; e.g. a defaultYear five years
        // before the current year selects index 94.
        yearPicker.setCurrentItem(99 - (Calendar.getInstance().get(Calendar.YEAR) - defaultYear));

        monthPicker.setList(monthList);
        monthPicker.setNotLoop();
        monthPicker.setCurrentItem(defaultMonth);

        dayPicker.setList(dayList);
        dayPicker.setNotLoop();
        dayPicker.setCurrentItem(defaultDay);

        // Seeds the result with numbers that match the preselected wheels, so tapping OK without
        // scrolling still yields a full date.
        selectedYear = defaultYear + "";
        selectedMonth = (defaultMonth + 1) + "";
        selectedDay = (defaultDay + 1) + "";

        yearPicker.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                String item = yearList.get(index);
                // Falls back to "1990" only when no year was seeded; otherwise the year suffix is
                // removed from the label, leaving the number.
                if (TextUtils.isEmpty(selectedYear)) {
                    selectedYear = "1990";
                } else {
                    selectedYear = item.replace(context.getString(R.string.year), "");
                }
                // Only February depends on the year, so the day list is rebuilt here only while
                // the month is "2", and only when its size does not already match.
                if (!TextUtils.isEmpty(selectedMonth) && selectedMonth.equals("2")) {
                    if (PickerLists.isLeapYear(selectedYear)) {
                        if (dayList.size() != 29) {
                            dayList = PickerLists.getDays29(context);
                            // After a swap the day wheel jumps back to the defaultDay index, or to the
                            // last day of a shorter list.
                            resetDay(dayPicker, defaultDay);
                        }
                    } else {
                        if (dayList.size() != 28) {
                            dayList = PickerLists.getDays28(context);
                            resetDay(dayPicker, defaultDay);
                        }
                    }
                }
            }
        });
        monthPicker.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                String item = monthList.get(index);
                if (TextUtils.isEmpty(selectedMonth)) {
                    selectedMonth = "1";
                } else {
                    selectedMonth = item.replace(context.getString(R.string.month), "");
                }
                // Month labels are compared as stripped number strings. The day list is replaced
                // only when its length differs from the month's length, so moving between two
                // 31-day months leaves the day wheel where it is.
                if (selectedMonth.equals("2")) {
                    if (!TextUtils.isEmpty(selectedYear) && PickerLists.isLeapYear(selectedYear)) {
                        if (dayList.size() != 29) {
                            dayList = PickerLists.getDays29(context);
                            // For a leap-year February the day wheel goes to the first day rather
                            // than to defaultDay.
                            resetDay(dayPicker, 0);
                        }
                    } else if (!TextUtils.isEmpty(selectedYear) && !PickerLists.isLeapYear(selectedYear)) {
                        if (dayList.size() != 28) {
                            dayList = PickerLists.getDays28(context);
                            resetDay(dayPicker, defaultDay);
                        }
                    }
                } else if (selectedMonth.equals("1") || selectedMonth.equals("3") || selectedMonth.equals("5") || selectedMonth.equals("7") || selectedMonth.equals("8") || selectedMonth.equals("10") || selectedMonth.equals("12")) {
                    if (dayList.size() != 31) {
                        dayList = PickerLists.getDays31(context);
                        resetDay(dayPicker, defaultDay);
                    }
                } else {
                    if (selectedMonth.equals("4") || selectedMonth.equals("6") || selectedMonth.equals("9") || selectedMonth.equals("11")) {
                        if (dayList.size() != 30) {
                            dayList = PickerLists.getDays30(context);
                            resetDay(dayPicker, defaultDay);
                        }
                    }
                }
            }
        });
        dayPicker.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Day labels lose their day suffix, so selectedDay holds just the number.
                String item = dayList.get(index);
                if (TextUtils.isEmpty(selectedDay)) {
                    selectedDay = "1";
                } else {
                    selectedDay = item.replace(context.getString(R.string.day), "");
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The callback runs 500 ms after dismissal on the thread that handled the tap.
                // dateListener must already be set through setDateSelectListener, since it is
                // invoked without a null check. Year "1995", month "3" and day "7" give
                // "1995-3-7".
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dateListener.onDateSelected(selectedYear + "-" + selectedMonth + "-" + selectedDay);
                    }
                }, 500);
            }
        });
    }

    public void show(View parent) {
        // Anchors the popup to the bottom of the parent's window, at full width and content
        // height.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    public void setDateSelectListener(DateSelectListener dateSelectListener) {
        dateListener = dateSelectListener;
    }
}

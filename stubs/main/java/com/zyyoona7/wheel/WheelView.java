package com.zyyoona7.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for zyyoona7's WheelView (com.zyyoona7:wheelview, not served): a list of items with one
 * selected, shown as the selected item's text; a tap turns the wheel one item on and tells the
 * listener, as a scroll to the next item does. The look setters only keep the text style.
 */
public class WheelView<T> extends AppCompatTextView {

    private final List<T> data = new ArrayList<>();
    private int selected;
    private OnItemSelectedListener<T> listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            if (!data.isEmpty()) {
                setSelectedItemPosition((selected + 1) % data.size());
                if (listener != null) {
                    listener.onItemSelected(this, getSelectedItemData(), selected);
                }
            }
        });
    }

    public void setData(List<T> items) {
        data.clear();
        data.addAll(items);
        setSelectedItemPosition(selected < data.size() ? selected : 0);
    }

    public List<T> getData() {
        return data;
    }

    /** Selects the item at the position; one out of range selects the first. */
    public void setSelectedItemPosition(int position) {
        selected = position >= 0 && position < data.size() ? position : 0;
        setText(data.isEmpty() ? "" : String.valueOf(data.get(selected)));
    }

    public int getSelectedItemPosition() {
        return selected;
    }

    public T getSelectedItemData() {
        return data.isEmpty() ? null : data.get(selected);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    public void setTextSize(float size, boolean isSp) {
        setTextSize(size);
    }

    public void setVisibleItems(int count) {
    }

    public void setNormalItemTextColorRes(int colorRes) {
    }

    public void setSelectedItemTextColorRes(int colorRes) {
        setTextColor(getResources().getColor(colorRes));
    }

    public void setDividerColorRes(int colorRes) {
    }

    public void setCurved(boolean curved) {
    }

    public void setShowDivider(boolean show) {
    }

    public void setDividerHeight(float height, boolean isDp) {
    }

    public void setLineSpacing(float spacing, boolean isDp) {
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }
}

package com.brirovio.sina.libcommon.utils.zhibodateselector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the LoopView wheel (weidongjian's androidWheelView, not served), under the package
 * the code names: a list of items with one selected, shown as the selected item's text; a tap turns
 * the wheel one item on (wrapping round unless setNotLoop) and tells the listener, as a scroll to
 * the next item does.
 */
public class LoopView extends AppCompatTextView {

    private final List<String> items = new ArrayList<>();
    private int selected;
    private boolean loop = true;
    private OnItemSelectedListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            if (items.isEmpty() || (!loop && selected == items.size() - 1)) {
                return;
            }
            setCurrentItem((selected + 1) % items.size());
            if (listener != null) {
                listener.onItemSelected(selected);
            }
        });
    }

    public void setList(List<String> list) {
        items.clear();
        items.addAll(list);
        setCurrentItem(selected < items.size() ? selected : 0);
    }

    public void setNotLoop() {
        loop = false;
    }

    /** Selects the item at the index; one out of range selects the first. */
    public void setCurrentItem(int index) {
        selected = index >= 0 && index < items.size() ? index : 0;
        setText(items.isEmpty() ? "" : items.get(selected));
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}

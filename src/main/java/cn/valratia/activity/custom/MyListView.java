package cn.valratia.activity.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The room's chat list: a list that scrolls its lines without fading edges. */
public class MyListView extends ListView {

    public MyListView(Context context) {
        this(context, null);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalFadingEdgeEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}

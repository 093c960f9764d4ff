package com.brirovio.sina.libcommon.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom menu of a room (a user's manage menu, a seat's menu): the items in the order added,
 * the secondary ones after a gap, and a cancel row. A tap on an item tells the listener and, when
 * it answers true, closes the menu.
 */
public class CustomizedMenuDialog extends Dialog {

    /** Told of a chosen item and of the menu closing; a listener answers the kinds it uses. */
    public interface MenuListener {
        default boolean onMenuItemClick(int id, String title) {
            return true;
        }

        default boolean onMenuClick(int id, String title) {
            return onMenuItemClick(id, title);
        }

        default void onMenuCancel() {
        }

        default void onMenuClosed() {
            onMenuCancel();
        }

        default void onMenuDismiss() {
            onMenuClosed();
        }
    }

    public interface OnMenuClickListener extends MenuListener {
    }

    private static final class Item {
        final int id;
        final String title;
        final boolean secondary;

        Item(int id, String title, boolean secondary) {
            this.id = id;
            this.title = title;
            this.secondary = secondary;
        }
    }

    private final MenuListener listener;
    private final List<Item> items = new ArrayList<>();
    private LinearLayout list;

    public CustomizedMenuDialog(Context context, MenuListener listener) {
        super(context);
        this.listener = listener;
        setOnDismissListener(d -> {
            if (this.listener != null) {
                this.listener.onMenuDismiss();
            }
        });
    }

    public CustomizedMenuDialog addMenuItem(int id, String title) {
        return add(new Item(id, title, false));
    }

    public CustomizedMenuDialog addItem(int id, String title) {
        return add(new Item(id, title, false));
    }

    public CustomizedMenuDialog addSecondaryItem(int id, String title) {
        return add(new Item(id, title, true));
    }

    private CustomizedMenuDialog add(Item item) {
        removeItem(item.id);
        items.add(item);
        rebuild();
        return this;
    }

    public void removeItem(int id) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).id == id) {
                items.remove(i);
            }
        }
        rebuild();
    }

    public void clearItems() {
        items.clear();
        rebuild();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        setContentView(list);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        rebuild();
    }

    private void rebuild() {
        if (list == null) {
            return;
        }
        list.removeAllViews();
        boolean gap = false;
        for (Item item : items) {
            if (item.secondary && !gap) {
                gap = true;
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.LTGRAY);
                list.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 8));
            }
            list.addView(row(item.title, v -> {
                if (listener == null || listener.onMenuClick(item.id, item.title)) {
                    dismiss();
                }
            }));
        }
        list.addView(row(getContext().getString(R.string.cancel), v -> cancel()));
    }

    private TextView row(String title, View.OnClickListener click) {
        TextView row = new TextView(getContext());
        row.setText(title);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(Color.DKGRAY);
        int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setOnClickListener(click);
        return row;
    }
}

package com.zalveren.library.commonlibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.zalveren.library.commonlibrary.bean.MenuItemData;

/**
 * One row of a settings-style menu: an optional icon, the name, then by the row's MenuType a
 * description, a switch and/or an arrow.
 */
public class CommonMenuItemView extends LinearLayout {

    public enum MenuType {
        TEXT_SWITCH, TEXT_ARROW, TEXT_TEXT_ARROW, TEXT_TEXT, IMG_TEXT, IMG_TEXT_TEXT_ARROW
    }

    public final ImageView menu_icon;
    public final TextView menu_name;
    public final TextView menu_desc;
    public final SwitchCompat menu_switch;
    public final TextView menu_arrow;

    public CommonMenuItemView(Context context) {
        this(context, null);
    }

    public CommonMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(15);
        setPadding(pad, 0, pad, 0);
        setMinimumHeight(dp(50));
        menu_icon = new ImageView(context);
        LayoutParams iconLp = new LayoutParams(dp(22), dp(22));
        iconLp.rightMargin = dp(10);
        addView(menu_icon, iconLp);
        menu_name = new TextView(context);
        menu_name.setTextColor(Color.parseColor("#FF27282D"));
        menu_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(menu_name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        menu_desc = new TextView(context);
        menu_desc.setTextColor(Color.parseColor("#FF999999"));
        menu_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(menu_desc, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        menu_switch = new SwitchCompat(context);
        addView(menu_switch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        menu_arrow = new TextView(context);
        menu_arrow.setText("›");
        menu_arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        menu_arrow.setTextColor(Color.parseColor("#FF999999"));
        LayoutParams arrowLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowLp.leftMargin = dp(6);
        addView(menu_arrow, arrowLp);
    }

    public void setMenuData(MenuItemData data) {
        MenuType type = data.getType();
        boolean img = type == MenuType.IMG_TEXT || type == MenuType.IMG_TEXT_TEXT_ARROW;
        menu_icon.setVisibility(img && data.getMenuIcon() != 0 ? VISIBLE : GONE);
        if (img && data.getMenuIcon() != 0) {
            menu_icon.setImageResource(data.getMenuIcon());
        }
        menu_name.setText(data.getMenuName());
        boolean desc = type == MenuType.TEXT_TEXT || type == MenuType.TEXT_TEXT_ARROW || type == MenuType.IMG_TEXT_TEXT_ARROW;
        menu_desc.setVisibility(desc ? VISIBLE : GONE);
        menu_desc.setText(data.getMenuDesc());
        menu_switch.setVisibility(type == MenuType.TEXT_SWITCH ? VISIBLE : GONE);
        boolean arrow = type == MenuType.TEXT_ARROW || type == MenuType.TEXT_TEXT_ARROW || type == MenuType.IMG_TEXT_TEXT_ARROW;
        menu_arrow.setVisibility(arrow ? VISIBLE : GONE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

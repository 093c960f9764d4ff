/*
 * Stand-in for the BaseToolbar library, which is not served: a plain title bar (back button,
 * title, right-hand text or images and a bottom divider) with a Builder, only the members the app
 * calls.
 */
package com.mirkowu.basetoolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseToolbar extends LinearLayout {

    public final TextView titleTextView;
    private final ImageView backButton;
    private final LinearLayout rightLayout;
    private final View divider;

    public BaseToolbar(Context context) {
        this(context, null);
    }

    /** From a layout. */
    public BaseToolbar(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        FrameLayout bar = new FrameLayout(context);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
        backButton = new ImageView(context);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        bar.addView(backButton, new FrameLayout.LayoutParams(dp(48), dp(48), Gravity.START | Gravity.CENTER_VERTICAL));
        titleTextView = new TextView(context);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleTextView.setTextColor(Color.BLACK);
        bar.addView(titleTextView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(rightLayout, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        divider = new View(context);
        divider.setBackgroundColor(0xFFE0E0E0);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
    }

    /** Shows the back button with the image; it goes back as before. */
    public void setBackButton(int drawableRes) {
        backButton.setImageResource(drawableRes);
        backButton.setVisibility(VISIBLE);
    }

    /** Adds a clickable image at the right end. */
    public void addRightImage(int drawableRes, View.OnClickListener listener) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(drawableRes);
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setOnClickListener(listener);
        rightLayout.addView(view, new LayoutParams(dp(48), LayoutParams.MATCH_PARENT));
    }

    public void hideBackButton() {
        backButton.setVisibility(GONE);
    }

    public void hideDivider() {
        divider.setVisibility(GONE);
    }

    /** Adds a clickable text at the right end. */
    public void addRightText(CharSequence text, int color, float sizeSp, View.OnClickListener listener) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(listener);
        rightLayout.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private int backgroundColor = Color.WHITE;
        private int statusBarColor;
        private int backIcon;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setStatusBarColor(int color) {
            this.statusBarColor = color;
            return this;
        }

        public Builder setBackButton(int drawableRes) {
            this.backIcon = drawableRes;
            return this;
        }

        public BaseToolbar build() {
            BaseToolbar toolbar = new BaseToolbar(context);
            toolbar.setBackgroundColor(backgroundColor);
            toolbar.titleTextView.setText(title);
            if (backIcon != 0) {
                toolbar.backButton.setImageResource(backIcon);
            } else {
                toolbar.backButton.setImageResource(android.R.drawable.ic_media_previous);
            }
            if (statusBarColor != 0 && context instanceof Activity) {
                ((Activity) context).getWindow().setStatusBarColor(statusBarColor);
            }
            return toolbar;
        }
    }
}

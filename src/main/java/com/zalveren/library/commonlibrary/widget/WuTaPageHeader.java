/*
 * A page header view that inflates a fixed toolbar layout into itself and offers setters for a
 * back button, a right image, and page, sub, center and right titles. The XML constructors first
 * read styled attributes into fields, and initViews then inflates the layout, optionally inflates
 * custom title and head layouts, applies the stored values and wires the back button. The
 * Context-only constructor skips attribute reading, so its texts start hidden. initViews begins
 * with getTheme, which applies the theme's colorPrimary as background, and a Builder color can
 * later replace it. The page, sub and center title setters hide their view when given empty text.
 */
package com.zalveren.library.commonlibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalveren.library.commonlibrary.R;

public class WuTaPageHeader extends FrameLayout {

    @SuppressWarnings("FieldCanBeLocal")
    private FrameLayout titleContainer;
    private ImageView iv_back;
    private ImageView iv_right;
    private TextView tv_title_right;
    private TextView tv_title_center;

    @SuppressWarnings("WeakerAccess")
    public WuTaPageHeader(Context context) {
        super(context);
        initViews();
    }
    public void hideHeadLayout() {
        headLayout.setVisibility(GONE);
    }

    /**
     * Returns the text even while the title view is hidden.
     */
    public String getTitle(){
        return titleView.getText().toString();
    }

    public ImageView getmIvRight(){
        return iv_right;
    }

    private ConstraintLayout headLayout;
    private TextView titleView,subTitleView;

    /**
     * When null, the back button calls onBackPressed on the hosting Activity and does nothing if
     * the context is not an Activity.
     */
    private View.OnClickListener backClickListener;

    public void setOnBackClickListener(View.OnClickListener listener) {
        backClickListener = listener;
    }
    public void setPageCenterTitle(CharSequence centerTitle) {
        if (TextUtils.isEmpty(centerTitle)) {
            tv_title_center.setVisibility(GONE);
        } else {
            tv_title_center.setText(centerTitle);
            tv_title_center.setVisibility(VISIBLE);
        }
    }

    public void setPageTitle(CharSequence pageTitle) {
        if (TextUtils.isEmpty(pageTitle)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(pageTitle);
            titleView.setVisibility(VISIBLE);
        }
    }
    /**
     * Unlike setPageTitle, this shows the view even for empty text.
     */
    public void setRightTitle(CharSequence title) {
        tv_title_right.setText(title);
        tv_title_right.setVisibility(VISIBLE);
    }
    public void setRightTitleClick(@Nullable OnClickListener onClickListener){
        tv_title_right.setOnClickListener(onClickListener);
    }
    public void setRightTitleColor(@ColorInt int color) {
        tv_title_right.setTextColor(color);
    }
    public void setSubPageTitle(CharSequence subTitle) {
        if (TextUtils.isEmpty(subTitle)) {
            subTitleView.setVisibility(GONE);
        } else {
            subTitleView.setText(subTitle);
            subTitleView.setVisibility(VISIBLE);
        }
    }

    /**
     * Filled by readAttributes before initViews reads them; with the Context-only constructor they
     * stay null or 0.
     */
    private String pageTitle;
    private String subPageTitle;
    private String rightTitle;
    private ColorStateList rightTitleColor;
    /**
     * Set by getTheme to the theme's colorPrimary, or white.
     */
    private int backgroundColor;
    /**
     * Resource ids of optional layouts inflated into the title container and the head layout; 0
     * means none.
     */
    private int titleLayoutRes;
    private int headLayoutRes;

    /**
     * Builds a header through the Context-only constructor, so only the values set here are
     * applied on top of the layout defaults and the theme background.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static class Builder {
        public Builder(Context context) {
            this.context = context;
        }

        private String title;
        private String rightTitle;
        // For both colors, 0 means unset, and build() skips them.
        @ColorInt
        private int rightTitleColor;
        @ColorInt
        private int backgroundColor;
        private Context context;
        private OnClickListener rightClickListener;

        public Builder setRightTitle2(String rightTitle) {
            this.rightTitle = rightTitle;
            return this;
        }

        public Builder setRightTitleRes(@StringRes int titleRes) {
            // Resolved at call time using the builder's context.
            rightTitle = context.getResources().getString(titleRes);
            return this;
        }

        public Builder setRightTitleColor2(@ColorInt int color) {
            rightTitleColor = color;
            return this;
        }

        public Builder setTitleRes(@StringRes int titleRes) {
            title = context.getResources().getString(titleRes);
            return this;
        }

        public Builder setBackgroundColor2(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        public Builder setRightClickListener(OnClickListener rightClickListener) {
            this.rightClickListener = rightClickListener;
            return this;
        }

        // Example: with title "Orders" and nothing else set, the page title shows, the right title
        // is hidden, both colors are skipped and the background stays the theme's colorPrimary.
        public WuTaPageHeader build() {
            WuTaPageHeader toolbar = new WuTaPageHeader(context);
            if (TextUtils.isEmpty(title)) {
                toolbar.hideTitle();
            } else {
                toolbar.setPageTitle(title);
            }
            if (TextUtils.isEmpty(rightTitle)) {
                toolbar.hideRightTitle();
            } else {
                toolbar.setRightTitle(rightTitle);
            }
            if (rightTitleColor != 0) {
                toolbar.setRightTitleColor(rightTitleColor);
            }
            if (backgroundColor != 0) {
                toolbar.setBackgroundColor(backgroundColor);
            }
            if (rightClickListener !=null){
                toolbar.setRightTitleClick(rightClickListener);
            }
            return toolbar;
        }
    }

    public void hideBackButton() {
        iv_back.setVisibility(GONE);
    }

    private void hideTitle() {
        titleView.setVisibility(GONE);
    }

    public void hideRightTitle() {
        tv_title_right.setVisibility(GONE);
    }

    private void initViews() {
        // Runs before inflation, so the theme background is in place before any Builder or caller
        // color.
        getTheme();
        inflate(getContext(), R.layout.layout_wuta_toolbar, this);
        titleContainer = findViewById(R.id.ll_title);
        iv_back = findViewById(R.id.iv_back);
        iv_right = findViewById(R.id.iv_right);
        tv_title_right = findViewById(R.id.tv_title_right);
        tv_title_center = findViewById(R.id.tv_title_center);
        headLayout = findViewById(R.id.fl_page_head);
        titleView = findViewById(R.id.tv_title);
        subTitleView = findViewById(R.id.tv_sub_title);
        if (titleLayoutRes != 0) {
            // Extra views are added into the title container, and the back button is raised within
            // its parent so they do not cover it.
            LayoutInflater.from(getContext()).inflate(titleLayoutRes, titleContainer);
            iv_back.bringToFront();
        }
        if (headLayoutRes != 0) {
            // The same applies to the head layout, where the title view is raised above the added
            // views.
            LayoutInflater.from(getContext()).inflate(headLayoutRes, headLayout);
            titleView.bringToFront();
        }

        if (TextUtils.isEmpty(rightTitle)) {
            hideRightTitle();
        } else {
            // A non-empty XML right title is shown with its text only; the view keeps its layout
            // visibility.
            tv_title_right.setText(rightTitle);
        }
        if (TextUtils.isEmpty(pageTitle)) {
            hideTitle();
        } else {
            setPageTitle(pageTitle);
        }

        // A null sub title from the Context-only constructor hides the sub title view.
        setSubPageTitle(subPageTitle);
        // Null when the attribute is absent, so the layout's own text color is kept.
        if (rightTitleColor != null) {
            tv_title_right.setTextColor(rightTitleColor);
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backClickListener == null) {
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).onBackPressed();
                    }
                } else {
                    backClickListener.onClick(view);
                }
            }
        });
    }

    /**
     * Index 1 is used because the array lists colorAccent first and colorPrimary second; white is
     * the fallback when the theme defines neither.
     */
    private void getTheme() {
        Theme theme = getContext().getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(new int[]{
                R.attr.colorAccent,
                R.attr.colorPrimary,
        });
        backgroundColor = typedArray.getColor(1, Color.WHITE);
        setBackgroundColor(backgroundColor);
        typedArray.recycle();
    }
    /**
     * Must run before initViews, which reads these fields; attributes that are not set yield null
     * strings and 0 ids.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R
                .styleable.WuTaPageHeader);
        pageTitle = typedArray.getString(R.styleable.WuTaPageHeader_page_title);
        subPageTitle = typedArray.getString(R.styleable.WuTaPageHeader_sub_page_title);
        rightTitle = typedArray.getString(R.styleable.WuTaPageHeader_right_title);
        rightTitleColor = typedArray.getColorStateList(R.styleable
                .WuTaPageHeader_right_title_color);
        titleLayoutRes = typedArray.getResourceId(R.styleable.WuTaPageHeader_title_layout, 0);
        headLayoutRes = typedArray.getResourceId(R.styleable.WuTaPageHeader_head_layout, 0);
        typedArray.recycle();
    }

    @SuppressWarnings("unused")
    public void setRightTitle(@StringRes int title) {
        // Text only; after hideRightTitle the view stays hidden.
        tv_title_right.setText(title);
    }

    @SuppressWarnings("unused")
    public void setPageCenterTitle(@StringRes int pageTitle) {
        // Delegates after resolving, so an empty resource string hides the center title.
        setPageCenterTitle(getResources().getString(pageTitle));
    }

    @SuppressWarnings("unused")
    public void setPageTitle(@StringRes int pageTitle) {
        setPageTitle(getResources().getString(pageTitle));
    }

    @SuppressWarnings("unused")
    public void setSubPageTitle(@StringRes int subPageTitle) {
        setSubPageTitle(getResources().getString(subPageTitle));
    }

    @SuppressWarnings("unused")
    public WuTaPageHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initViews();
    }

    @SuppressWarnings("unused")
    public WuTaPageHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initViews();
    }
}

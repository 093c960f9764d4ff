/*
 * Tab layout that adds nothing to CommonTabLayout: its three constructors pass their arguments
 * straight to the matching base constructors, so it behaves as the base tab layout.
 */
package com.zalveren.library.commonlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.CommonTabLayout;

public class AppNavigationBar extends CommonTabLayout {


    public AppNavigationBar(Context context) {
        super(context);
    }

    public AppNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initTabs() {

    }

}

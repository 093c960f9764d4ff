/*
 * Configures RecyclerViews. One helper attaches a linear layout manager with fixed size and nested
 * scrolling turned off; the other toggles change animations when the item animator supports it.
 */
package com.zalveren.library.commonlibrary.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

public class RecyclerViewUtils {
    public static void setupLinearLayout(RecyclerView rv, LinearLayoutManager litsLayout) {
        litsLayout.setSmoothScrollbarEnabled(true);
        litsLayout.setAutoMeasureEnabled(true);
        rv.setLayoutManager(litsLayout);
        // Lets changes to adapter content skip re-measuring the RecyclerView itself, which is
        // correct only when its size does not depend on its content.
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);
    }

    public static void setItemAnimatorChangeEnabled(RecyclerView recyclerView, boolean isEnabled) {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Animators other than SimpleItemAnimator are left unchanged.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(isEnabled);
        }
    }
}

/*
 * Stand-in for the youth Banner library 1.x (com.youth.banner), which is not served (only 2.x,
 * with another API): the click listener of a banner page.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}

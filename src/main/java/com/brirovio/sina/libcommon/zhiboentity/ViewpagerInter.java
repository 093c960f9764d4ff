package com.brirovio.sina.libcommon.zhiboentity;

/** A page of a tabbed pager: its title, and told when its tab is chosen. */
public interface ViewpagerInter {
    String getTitle();

    void onTabSelected();
}

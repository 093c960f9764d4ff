/*
 * Supplies a tab title plus selected and unselected icon resource ids to the tab layout through
 * CustomTabEntity. The fields are public, and each constructor leaves out the title (null) or the
 * icons (0), which gives text-only, icon-only or text-and-icon tabs.
 */
package com.zalveren.library.commonlibrary.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 标签导航数据类
 */

public class TabEntityBean implements CustomTabEntity {
    public String title;
    public int selectedIcon;
    public int unSelectedIcon;

    public TabEntityBean(String title) {
        this.title = title;
    }
    public TabEntityBean(int selectedIcon, int unSelectedIcon) {
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }
    public TabEntityBean(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}

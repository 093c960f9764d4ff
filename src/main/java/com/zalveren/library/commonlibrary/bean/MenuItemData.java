/*
 * Holds the data for one menu row: a name, an optional description, an icon resource id, and a
 * CommonMenuItemView.MenuType that each constructor picks from the arguments it gets. The type
 * says which row layout is meant, and fields a constructor does not take keep their defaults (null
 * text, icon 0). Setters change the fields afterwards without touching type, so setType has to be
 * called when the row's shape changes.
 */
package com.zalveren.library.commonlibrary.bean;

import com.zalveren.library.commonlibrary.widget.CommonMenuItemView;

/**
 *
 * 菜单数据
 */
public class MenuItemData {
    private String menuName;
    private String menuDesc;
    private int menuIcon;
    private CommonMenuItemView.MenuType type;

    /**
     * A true switchable gives TEXT_SWITCH and false gives TEXT_ARROW; menuDesc stays null and
     * menuIcon stays 0.
     */
    public MenuItemData(String menuName,boolean switchable )
    {
        this.menuName = menuName;
        if (switchable){
            type = CommonMenuItemView.MenuType.TEXT_SWITCH;
        }else{
            type = CommonMenuItemView.MenuType.TEXT_ARROW;
        }

    }

    public MenuItemData(String menuName, String menuDesc, boolean withArrow )
    {
        this.type =  CommonMenuItemView.MenuType.TEXT_TEXT_ARROW;
        this.menuName = menuName;
        this.menuDesc = menuDesc;
    }

    public MenuItemData(String menuName, String menuDesc)
    {
        type =  CommonMenuItemView.MenuType.TEXT_TEXT;
        this.menuName = menuName;
        this.menuDesc = menuDesc;
    }

    /**
     * An icon with a name gives IMG_TEXT, and menuDesc stays null.
     */
    public MenuItemData(int menuIcon, String menuName)
    {
        type =  CommonMenuItemView.MenuType.IMG_TEXT;
        this.menuName = menuName;
        this.menuIcon = menuIcon;
    }

    /**
     * Icon, name and description together give IMG_TEXT_TEXT_ARROW.
     */
    public MenuItemData(int menuIcon, String menuName, String menuDesc)
    {
        this.type =  CommonMenuItemView.MenuType.IMG_TEXT_TEXT_ARROW;
        this.menuName = menuName;
        this.menuIcon = menuIcon;
        this.menuDesc = menuDesc;
    }

    public String getMenuDesc() {
        return menuDesc;
    }

    public String getMenuName() {
        return menuName;
    }

    public CommonMenuItemView.MenuType getType() {
        return type;
    }

    public void setMenuDesc(String menuDesc) {
        this.menuDesc = menuDesc;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    /**
     * Replaces the type chosen by the constructor; nothing here checks that the new type fits the
     * fields that are filled.
     */
    public void setType(CommonMenuItemView.MenuType type) {
        this.type = type;
    }

    public int getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(int menuIcon) {
        this.menuIcon = menuIcon;
    }
}

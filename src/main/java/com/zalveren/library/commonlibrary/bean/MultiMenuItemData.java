/*
 * One row in a multi-type list, where getItemType tells the adapter whether to draw a HEAD section
 * header or a MENUITEM row, and the other fields carry what that row shows. The constructors set
 * the type and header name plus, depending on the overload, hidden text, data text or a nested
 * MenuItemData; the tag list, industry and ext bean come only from setters. dataText starts as an
 * empty string, while the other references start null.
 */
package com.zalveren.library.commonlibrary.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalveren.library.model.LoginResultEntity;
import com.zalveren.library.orm_library.db_bean.Industry;

import java.util.List;

/**
 *
 * 展示列表的Data数据
 */
public class MultiMenuItemData implements MultiItemEntity {
    private int itemType;
    private String headName;
    private String hideText;
    private String dataText = "";
    private List<TagitemData> tagList;
    private Industry industryBean = null;
    private LoginResultEntity.InfoBean.ExtBean extBean;
    private MenuItemData menuItemData;

    public MenuItemData getMenuItemData() {
        return menuItemData;
    }

    public MultiMenuItemData(int itemType, String headName, String hideText) {
        this.itemType = itemType;
        this.headName = headName;
        this.hideText = hideText;
    }

    /**
     * Wraps a MenuItemData so one row carries its name, description, icon and layout type;
     * getMenuItemData returns it, and there is no setter for it.
     */
    public MultiMenuItemData(int itemType, String headName,  MenuItemData menuItemData) {
        this.itemType = itemType;
        this.headName = headName;
        this.menuItemData = menuItemData;
    }

    /**
     * Sets only type and header; hideText and menuItemData stay null and dataText stays empty.
     */
    public MultiMenuItemData(int itemType, String headName) {
        this.itemType = itemType;
        this.headName = headName;
    }

    public MultiMenuItemData(int itemType, String headName, String hideText, String dataText) {
        this.itemType = itemType;
        this.headName = headName;
        this.hideText = hideText;
        this.dataText = dataText;
    }

    public String getDataText() {
        return dataText;
    }

    public LoginResultEntity.InfoBean.ExtBean getExtBean() {
        return extBean;
    }

    public String getHeadName() {
        return headName;
    }

    public String getHideText() {
        return hideText;
    }

    public Industry getIndustryBean() {
        return industryBean;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public List<TagitemData> getTagList() {
        return tagList;
    }

    public void setDataText(String dataText) {
        this.dataText = dataText;
    }

    public void setExtBean(LoginResultEntity.InfoBean.ExtBean extBean) {
        this.extBean = extBean;
    }

    public void setHeadName(String headName) {
        this.headName = headName;
    }

    public void setIndustryBean(Industry industryBean) {
        this.industryBean = industryBean;
    }

    public void setTagList(List<TagitemData> tagList) {
        this.tagList = tagList;
    }

    //条目类型常量
    public static final int HEAD = 1;
    /**
     * Nothing checks that the itemType passed to a constructor is one of these two values.
     */
    public static final int MENUITEM = 2;
}

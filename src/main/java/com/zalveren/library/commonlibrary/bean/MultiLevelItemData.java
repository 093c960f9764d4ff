/*
 * An entry in an expandable, multi-level list: extending AbstractExpandableItem lets it hold child
 * entries of its own type, and it reports a view type along with a nesting level derived from that
 * type. Each constructor fills one kind of payload (plain name and province text, a Location, or
 * an Industry) and leaves the others null, so readers must check which one is set.
 */
package com.zalveren.library.commonlibrary.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalveren.library.orm_library.db_bean.Industry;
import com.zalveren.library.orm_library.db_bean.Location;

public class MultiLevelItemData extends AbstractExpandableItem<MultiLevelItemData> implements MultiItemEntity {
    private String menuName;
    private String province;
    private int itemType;
    /**
     * Stays null unless the Location constructor or setLocationBean fills it.
     */
    private Location locationBean = null;
    private Industry industryBean = null;

    public MultiLevelItemData(String menuName, String province, int itemType) {
        this.menuName = menuName;
        this.province = province;
        this.itemType = itemType;
    }

    public MultiLevelItemData(Location locationBean, int itemType) {
        this.locationBean = locationBean;
        this.itemType = itemType;
    }

    public MultiLevelItemData(Industry industryBean, int itemType) {
        this.industryBean = industryBean;
        this.itemType = itemType;
    }

    public Industry getIndustryBean() {
        return industryBean;
    }

    public void setIndustryBean(Industry industryBean) {
        this.industryBean = industryBean;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * The level is one less than the item type, so itemType 1 is level 0 (the top) and 2 is level
     * 1; calling setItemType therefore also moves the level.
     */
    @Override
    public int getLevel() {
        return itemType - 1;
    }

    public Location getLocationBean() {
        return locationBean;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getProvince() {
        return province;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLocationBean(Location locationBean) {
        this.locationBean = locationBean;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}

/*
 * Pairs one OtherUserInfoEntity with a view type for a multi-type list, so several rows can share
 * the same entity while each is drawn by its own itemType; setters can swap either field later.
 */
package com.zalveren.library.commonlibrary.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalveren.library.model.OtherUserInfoEntity;

/**
 * 别人的资料多条目
 */

public class OtherUserInfoMultiData implements MultiItemEntity {
    private int itemType;
    private OtherUserInfoEntity other;

    public OtherUserInfoMultiData(int itemType, OtherUserInfoEntity other) {
        this.itemType = itemType;
        this.other = other;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public OtherUserInfoEntity getOther() {
        return other;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setOther(OtherUserInfoEntity other) {
        this.other = other;
    }
}

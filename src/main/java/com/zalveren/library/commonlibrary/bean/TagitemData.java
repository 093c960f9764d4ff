/*
 * A tag that can also act as a category: the first constructor builds a category holding child
 * tags, and the second builds a single tag with an id. Both take a selectBg int, and
 * selectListIndex comes only from its setter. Being Serializable, an instance can go into a Bundle
 * or Intent, provided the lists held in tags and selectListIndex are serializable as well.
 */
package com.zalveren.library.commonlibrary.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 标签数据
 */
public class TagitemData implements Serializable {
    /**
     * Stays empty for category entries, since only the single-tag constructor sets it.
     */
    private String tagId = "";
    private String classifyText = "";
    private int selectBg;
    private ArrayList selectListIndex;
    /**
     * Stays null for single tags built by the second constructor.
     */
    private List<TagitemData> tags;

    public TagitemData(String classifyText, List<TagitemData> tags, int selectBg) {
        this.classifyText = classifyText;
        this.tags = tags;
        this.selectBg = selectBg;
    }

    public TagitemData(String classifyText, int selectBg,String tagId) {
        this.classifyText = classifyText;
        this.selectBg = selectBg;
        this.tagId = tagId;
    }

    public String getClassifyText() {
        return classifyText;
    }

    public int getSelectBg() {
        return selectBg;
    }

    public ArrayList getSelectListIndex() {
        return selectListIndex;
    }

    public String getTagId() {
        return tagId;
    }

    public List<TagitemData> getTags() {
        return tags;
    }

    public void setClassifyText(String classifyText) {
        this.classifyText = classifyText;
    }

    public void setSelectBg(int selectBg) {
        this.selectBg = selectBg;
    }

    public void setSelectListIndex(ArrayList selectListIndex) {
        this.selectListIndex = selectListIndex;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setTags(List<TagitemData> tags) {
        this.tags = tags;
    }
}

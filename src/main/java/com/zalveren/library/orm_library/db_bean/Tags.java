package com.zalveren.library.orm_library.db_bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One label entry. Filled with Gson from CityTagInfo.TagsBean, so l_id and labels keep the JSON
 * names.
 */
@Entity
public class Tags {

    @Id(autoincrement = true)
    private Long id;
    private String l_id;
    private String labels;

    public Tags(Long id, String l_id, String labels) {
        this.id = id;
        this.l_id = l_id;
        this.labels = labels;
    }

    public Tags() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getL_id() {
        return this.l_id;
    }

    public void setL_id(String l_id) {
        this.l_id = l_id;
    }

    public String getLabels() {
        return this.labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }
}

package com.zalveren.library.orm_library.db_bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

/**
 * One industry (job) entry. Filled with Gson from CityTagInfo.IndustryBean, so ind_id and industry
 * keep the JSON names; id is the local row key and stays null until the row is inserted.
 */
@Entity
public class Industry implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id(autoincrement = true)
    private Long id;
    private String ind_id;
    private String industry;

    public Industry(Long id, String ind_id, String industry) {
        this.id = id;
        this.ind_id = ind_id;
        this.industry = industry;
    }

    public Industry() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getInd_id() {
        return this.ind_id;
    }

    public void setInd_id(String ind_id) {
        this.ind_id = ind_id;
    }

    public String getIndustry() {
        return this.industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }
}

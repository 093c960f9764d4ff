package com.zalveren.library.orm_library.db_bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One interest entry, copied from CityTagInfo.InterestBeanX: i_id and interest from its
 * InterestBean, itype from the outer bean.
 */
@Entity
public class InterestEntity {

    @Id(autoincrement = true)
    private Long id;
    private String i_id;
    private String interest;
    private String itype;

    public InterestEntity(Long id, String i_id, String interest, String itype) {
        this.id = id;
        this.i_id = i_id;
        this.interest = interest;
        this.itype = itype;
    }

    public InterestEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getI_id() {
        return this.i_id;
    }

    public void setI_id(String i_id) {
        this.i_id = i_id;
    }

    public String getInterest() {
        return this.interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getItype() {
        return this.itype;
    }

    public void setItype(String itype) {
        this.itype = itype;
    }
}

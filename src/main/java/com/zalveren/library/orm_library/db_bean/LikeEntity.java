package com.zalveren.library.orm_library.db_bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One like relation between the owner and another account. relation is a bit set: 0x01 means the
 * owner likes the other account, 0x10 means the other account likes the owner, 0x11 is mutual.
 */
@Entity
public class LikeEntity {

    @Id(autoincrement = true)
    private Long id;
    private String ownerAccount;
    private String relationAccount;
    private int relation;

    public LikeEntity(Long id, String ownerAccount, String relationAccount, int relation) {
        this.id = id;
        this.ownerAccount = ownerAccount;
        this.relationAccount = relationAccount;
        this.relation = relation;
    }

    public LikeEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOwnerAccount() {
        return this.ownerAccount;
    }

    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    public String getRelationAccount() {
        return this.relationAccount;
    }

    public void setRelationAccount(String relationAccount) {
        this.relationAccount = relationAccount;
    }

    public int getRelation() {
        return this.relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }
}

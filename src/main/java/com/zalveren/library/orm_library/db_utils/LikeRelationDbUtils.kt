/*
 * Stores and queries like relations between an owner account and another account through the
 * greenDAO LikeEntity table. Each pair of accounts is found with getLikeBean, and its relation
 * field is a bit set: saveWithLikeMe sets 0x10, saveWithMyLike sets 0x01, and the isXxx checks
 * test those bits on the same row. Saving reads the row first. It then either inserts a new row or
 * ORs the bit into the existing one, so bits set earlier are kept.
 */
package com.zalveren.library.orm_library.db_utils

import com.zalveren.library.orm_library.db_bean.LikeEntity
import com.zalveren.library.orm_library.greendao.dao.LikeEntityDao

/**
 * 用户喜欢以及喜欢对方的相关数据表
 */
object LikeRelationDbUtils {
    private const val TAG = "LikeMeBeanDbUtils"

    /**
     * Resolved on first use, so DBManager must be ready before any method here runs.
     */
    private val likeEntityDao: LikeEntityDao by lazy {
        DBManager.getInstance().daoSession.likeEntityDao
    }

    /**
     * 根据用户id查询我喜欢的人或者喜欢我的人
     */
    fun getLikeBeanList(userId: String): List<LikeEntity> =
        likeEntityDao
            .queryBuilder()
            .where(LikeEntityDao.Properties.OwnerAccount.eq(userId))
            .build()
            .list()

    /**
     *  是否是互相喜欢
     */
    fun isLikeEachOther(userId: String, relationAccount: String): Boolean {
        val entity = getLikeBean(userId, relationAccount)
        // Both bits must be set. A row at 0x01 becomes 0x01 or 0x10 = 0x11 after saveWithLikeMe,
        // which passes; 0x10 alone gives 0x10 and fails.
        return entity != null && entity.relation and 0x11 == 0x11
    }

    /**
     *  是否是喜欢我
     */
    fun isLikeMe(userId: String, relationAccount: String): Boolean {

        val entity = getLikeBean(userId, relationAccount)
        return entity != null && entity.relation and 0x10 == 0x10
    }

    /**
     *  是不是我喜欢的
     */
    fun isMyLike(userId: String, relationAccount: String): Boolean {
        val entity = getLikeBean(userId, relationAccount)
        return entity != null && entity.relation and 0x01 == 0x01
    }


    /**
     *  喜欢我 缓存到db
     *
     *  @param userId 自己
     */
    fun saveWithLikeMe(userId: String, relationAccount: String) {
        //如果表中已经有了关系 就更新关系
        val entity = getLikeBean(userId, relationAccount)
        // No row exists yet for this pair, so a new one starts with only the "likes me" bit.
        if (entity == null) {
            val newEntity = LikeEntity().apply {
                ownerAccount = userId
                this.relationAccount = relationAccount
                relation = 0x10
            }
            insertOrReplaceLikeBeanLike(newEntity)
        } else {
            // OR keeps any bit already present, so calling this twice leaves relation unchanged.
            entity.relation = entity.relation or 0x10
            updateLikeBeanLike(entity)
        }
    }

    /**
     *  我喜欢的对方 缓存到db
     *
     *  @param userId 自己
     */
    fun saveWithMyLike(userId: String, relationAccount: String) {
        //如果表中已经有了关系 就更新关系
        val entity = getLikeBean(userId, relationAccount)

        if (entity == null) {
            val newEntity = LikeEntity().apply {
                ownerAccount = userId
                this.relationAccount = relationAccount
                relation = 0x01
            }
            insertOrReplaceLikeBeanLike(newEntity)
        } else {
            // Same merge as saveWithLikeMe, but with the 0x01 bit, so a row already at 0x10
            // becomes 0x11.
            entity.relation = entity.relation or 0x01
            updateLikeBeanLike(entity)
        }
    }


    /**
     * Matches on both owner and relation account together and returns null when no row matches,
     * which the save and isXxx methods rely on.
     */
    fun getLikeBean(userId: String, relationAccount: String): LikeEntity? =
        likeEntityDao
            .queryBuilder()
            .where(LikeEntityDao.Properties.OwnerAccount.eq(userId),
                LikeEntityDao.Properties.RelationAccount.eq(relationAccount))
            .build()
            .unique()

    /**
     * 清空所有 喜欢关系表
     */
    fun deleteAllLikeBean() =
        likeEntityDao.deleteAll()

    /**
     * 插入 或者替换 喜欢表
     *
     * @param likeEntity 喜欢表bean
     */
    fun insertOrReplaceLikeBeanLike(likeEntity: LikeEntity) {
        // insertOrReplace overwrites an existing row with the same key instead of failing on the
        // duplicate.
        likeEntityDao.insertOrReplace(likeEntity)
    }


    /**
     * 更新 喜欢表
     *
     * @param likeEntity 喜欢表bean
     */
    fun updateLikeBeanLike(likeEntity: LikeEntity) =
        likeEntityDao.update(likeEntity)


    /**
     * 删除 喜欢表 的bean
     *
     * @param likeEntity 喜欢表bean
     */
    fun deleteLikeBeanLike(likeEntity: LikeEntity) =
        likeEntityDao.delete(likeEntity)

    /**
     * 根据主键删除 喜欢表 的bean
     *
     * @param id 主键
     */
    fun deleteLikeBeanLike(id: Long) =
        likeEntityDao.deleteByKey(id)



}

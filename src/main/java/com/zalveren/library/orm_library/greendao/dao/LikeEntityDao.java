package com.zalveren.library.orm_library.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalveren.library.orm_library.db_bean.LikeEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LIKE_ENTITY".
 */
public class LikeEntityDao extends AbstractDao<LikeEntity, Long> {

    public static final String TABLENAME = "LIKE_ENTITY";

    /**
     * Properties of entity LikeEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OwnerAccount = new Property(1, String.class, "ownerAccount", false, "OWNER_ACCOUNT");
        public final static Property RelationAccount = new Property(2, String.class, "relationAccount", false, "RELATION_ACCOUNT");
        public final static Property Relation = new Property(3, int.class, "relation", false, "RELATION");
    }

    public LikeEntityDao(DaoConfig config) {
        super(config);
    }

    public LikeEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LIKE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"OWNER_ACCOUNT\" TEXT," + // 1: ownerAccount
                "\"RELATION_ACCOUNT\" TEXT," + // 2: relationAccount
                "\"RELATION\" INTEGER NOT NULL);"); // 3: relation
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIKE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LikeEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String ownerAccount = entity.getOwnerAccount();
        if (ownerAccount != null) {
            stmt.bindString(2, ownerAccount);
        }

        String relationAccount = entity.getRelationAccount();
        if (relationAccount != null) {
            stmt.bindString(3, relationAccount);
        }

        stmt.bindLong(4, entity.getRelation());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LikeEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String ownerAccount = entity.getOwnerAccount();
        if (ownerAccount != null) {
            stmt.bindString(2, ownerAccount);
        }

        String relationAccount = entity.getRelationAccount();
        if (relationAccount != null) {
            stmt.bindString(3, relationAccount);
        }

        stmt.bindLong(4, entity.getRelation());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LikeEntity readEntity(Cursor cursor, int offset) {
        LikeEntity entity = new LikeEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ownerAccount
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // relationAccount
            cursor.getInt(offset + 3) // relation
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LikeEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwnerAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRelationAccount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRelation(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(LikeEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LikeEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LikeEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

package com.zalveren.library.orm_library.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalveren.library.orm_library.db_bean.InterestEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "INTEREST_ENTITY".
 */
public class InterestEntityDao extends AbstractDao<InterestEntity, Long> {

    public static final String TABLENAME = "INTEREST_ENTITY";

    /**
     * Properties of entity InterestEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IId = new Property(1, String.class, "i_id", false, "I_ID");
        public final static Property Interest = new Property(2, String.class, "interest", false, "INTEREST");
        public final static Property Itype = new Property(3, String.class, "itype", false, "ITYPE");
    }

    public InterestEntityDao(DaoConfig config) {
        super(config);
    }

    public InterestEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"INTEREST_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"I_ID\" TEXT," + // 1: i_id
                "\"INTEREST\" TEXT," + // 2: interest
                "\"ITYPE\" TEXT);"); // 3: itype
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INTEREST_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InterestEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String i_id = entity.getI_id();
        if (i_id != null) {
            stmt.bindString(2, i_id);
        }

        String interest = entity.getInterest();
        if (interest != null) {
            stmt.bindString(3, interest);
        }

        String itype = entity.getItype();
        if (itype != null) {
            stmt.bindString(4, itype);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InterestEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String i_id = entity.getI_id();
        if (i_id != null) {
            stmt.bindString(2, i_id);
        }

        String interest = entity.getInterest();
        if (interest != null) {
            stmt.bindString(3, interest);
        }

        String itype = entity.getItype();
        if (itype != null) {
            stmt.bindString(4, itype);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public InterestEntity readEntity(Cursor cursor, int offset) {
        InterestEntity entity = new InterestEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // i_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // interest
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // itype
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, InterestEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setI_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setInterest(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setItype(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(InterestEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(InterestEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InterestEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

package com.zalveren.library.orm_library.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalveren.library.orm_library.db_bean.Industry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "INDUSTRY".
 */
public class IndustryDao extends AbstractDao<Industry, Long> {

    public static final String TABLENAME = "INDUSTRY";

    /**
     * Properties of entity Industry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IndId = new Property(1, String.class, "ind_id", false, "IND_ID");
        public final static Property Industry = new Property(2, String.class, "industry", false, "INDUSTRY");
    }

    public IndustryDao(DaoConfig config) {
        super(config);
    }

    public IndustryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"INDUSTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IND_ID\" TEXT," + // 1: ind_id
                "\"INDUSTRY\" TEXT);"); // 2: industry
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INDUSTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Industry entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String ind_id = entity.getInd_id();
        if (ind_id != null) {
            stmt.bindString(2, ind_id);
        }

        String industry = entity.getIndustry();
        if (industry != null) {
            stmt.bindString(3, industry);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Industry entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String ind_id = entity.getInd_id();
        if (ind_id != null) {
            stmt.bindString(2, ind_id);
        }

        String industry = entity.getIndustry();
        if (industry != null) {
            stmt.bindString(3, industry);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Industry readEntity(Cursor cursor, int offset) {
        Industry entity = new Industry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ind_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // industry
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Industry entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInd_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIndustry(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(Industry entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Industry entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Industry entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

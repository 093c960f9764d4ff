package com.zalveren.library.orm_library.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalveren.library.orm_library.db_bean.Tags;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TAGS".
 */
public class TagsDao extends AbstractDao<Tags, Long> {

    public static final String TABLENAME = "TAGS";

    /**
     * Properties of entity Tags.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property lId = new Property(1, String.class, "l_id", false, "L_ID");
        public final static Property Labels = new Property(2, String.class, "labels", false, "LABELS");
    }

    public TagsDao(DaoConfig config) {
        super(config);
    }

    public TagsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TAGS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"L_ID\" TEXT," + // 1: l_id
                "\"LABELS\" TEXT);"); // 2: labels
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TAGS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Tags entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String l_id = entity.getL_id();
        if (l_id != null) {
            stmt.bindString(2, l_id);
        }

        String labels = entity.getLabels();
        if (labels != null) {
            stmt.bindString(3, labels);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Tags entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String l_id = entity.getL_id();
        if (l_id != null) {
            stmt.bindString(2, l_id);
        }

        String labels = entity.getLabels();
        if (labels != null) {
            stmt.bindString(3, labels);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Tags readEntity(Cursor cursor, int offset) {
        Tags entity = new Tags( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // l_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // labels
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Tags entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setL_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLabels(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(Tags entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Tags entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Tags entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

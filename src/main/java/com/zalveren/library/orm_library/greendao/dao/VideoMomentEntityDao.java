package com.zalveren.library.orm_library.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalveren.library.orm_library.db_bean.VideoMomentEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VIDEO_MOMENT_ENTITY".
 */
public class VideoMomentEntityDao extends AbstractDao<VideoMomentEntity, Long> {

    public static final String TABLENAME = "VIDEO_MOMENT_ENTITY";

    /**
     * Properties of entity VideoMomentEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     * c_id is also reachable as cId, which is declared in {@link PropertyAliases}: greenDAO reads
     * every public static Property declared in this class and rejects two with one ordinal.
     */
    public static class Properties extends PropertyAliases {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property c_id = cId;
        public final static Property userId = new Property(2, String.class, "user_id", false, "USER_ID");
        public final static Property Ctime = new Property(3, String.class, "ctime", false, "CTIME");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Latitude = new Property(5, String.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(6, String.class, "longitude", false, "LONGITUDE");
        public final static Property Location = new Property(7, String.class, "location", false, "LOCATION");
        public final static Property VideoUrl = new Property(8, String.class, "videoUrl", false, "VIDEO_URL");
    }

    /**
     * Holds the c_id property under its second name. The instance lives here, not in Properties,
     * so it is set before Properties.c_id copies it, whichever class is initialized first;
     * QueryBuilder accepts only the very Property instances of this DAO.
     */
    public static class PropertyAliases {
        public final static Property cId = new Property(1, Long.class, "c_id", false, "C_ID");
    }

    public VideoMomentEntityDao(DaoConfig config) {
        super(config);
    }

    public VideoMomentEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_MOMENT_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"C_ID\" INTEGER," + // 1: c_id
                "\"USER_ID\" TEXT," + // 2: user_id
                "\"CTIME\" TEXT," + // 3: ctime
                "\"CONTENT\" TEXT," + // 4: content
                "\"LATITUDE\" TEXT," + // 5: latitude
                "\"LONGITUDE\" TEXT," + // 6: longitude
                "\"LOCATION\" TEXT," + // 7: location
                "\"VIDEO_URL\" TEXT);"); // 8: videoUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_MOMENT_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoMomentEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long c_id = entity.getC_id();
        if (c_id != null) {
            stmt.bindLong(2, c_id);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(3, user_id);
        }

        String ctime = entity.getCtime();
        if (ctime != null) {
            stmt.bindString(4, ctime);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(6, latitude);
        }

        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(7, longitude);
        }

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(8, location);
        }

        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(9, videoUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoMomentEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long c_id = entity.getC_id();
        if (c_id != null) {
            stmt.bindLong(2, c_id);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(3, user_id);
        }

        String ctime = entity.getCtime();
        if (ctime != null) {
            stmt.bindString(4, ctime);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(6, latitude);
        }

        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(7, longitude);
        }

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(8, location);
        }

        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(9, videoUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VideoMomentEntity readEntity(Cursor cursor, int offset) {
        VideoMomentEntity entity = new VideoMomentEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // c_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // user_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ctime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // latitude
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // longitude
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // location
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // videoUrl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VideoMomentEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setC_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUser_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCtime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLatitude(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLongitude(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocation(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVideoUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(VideoMomentEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VideoMomentEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoMomentEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

package com.zalveren.library.orm_library.db_utils;

import com.zalveren.library.commonlibrary.App;
import com.zalveren.library.orm_library.greendao.dao.DaoMaster;
import com.zalveren.library.orm_library.greendao.dao.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * Process-wide holder of the greenDAO session. The database is opened on the first
 * getDaoSession(), using the Application from App, so App.onCreate must have run by then.
 */
public class DBManager {

    private static final String DB_NAME = "zalveren.db";

    private static volatile DBManager instance;

    private DaoSession daoSession;

    protected DBManager() {
    }

    public static DBManager getInstance() {
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    instance = new DBManager();
                }
            }
        }
        return instance;
    }

    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            // DevOpenHelper drops and recreates every table when SCHEMA_VERSION goes up; the tables
            // only cache server data, which is fetched again.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(App.Companion.instance(), DB_NAME);
            Database db = helper.getWritableDb();
            daoSession = new DaoMaster(db).newSession();
        }
        return daoSession;
    }
}

package com.zalveren.library.orm_library.db_utils;

/**
 * Second name for {@link DBManager}: DaoManager.getInstance() is the inherited static and returns
 * the same single DBManager.
 */
public class DaoManager extends DBManager {

    private DaoManager() {
    }
}

/*
 * Lazily created singleton that holds one LocalUserDao; init must run once with a Context before
 * dao is read, since dao stays null until then.
 */
package com.brirovio.sina.libcommon.database;

import android.content.Context;

public class DatabaseManager {

    public LocalUserDao dao;

    private static DatabaseManager instance;


    private DatabaseManager() {

    }

    public static DatabaseManager getInstance() {

        if (instance == null) {

            instance = new DatabaseManager();

        }

        return instance;

    }

    public void init(Context context) {
        dao = new LocalUserDao(context);
    }
}

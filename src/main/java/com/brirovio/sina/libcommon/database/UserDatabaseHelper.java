/*
 * Creates and migrates the user.db SQLite database that holds the infolocaluser table used by
 * LocalUserDao.
 */
package com.brirovio.sina.libcommon.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs. A new column
     * needs this bump, an onCreate change and a matching onUpgrade block.
     */
    private final static int version = 12;//数据库版本

    public UserDatabaseHelper(Context context) {

        super(context, "user.db", null, version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This is the full schema for fresh installs, and it lists all twenty-three columns that
        // LocalUserDao reads and writes.
        db.execSQL("CREATE TABLE IF NOT EXISTS infolocaluser ( aiUserId integer, apszNickName varchar(50), ausPhotoNumber integer, mbSex integer, mlTotalOnlineTime integer, " +
                "mwBirthdayYear integer, mbyBirthdayMonth integer, mbyBirthdayDay integer, mbyCountry integer, " +
                "macProvince varchar(50), macCity varchar(50), macUserIntro varchar(50), " +
                "macUserEmotion varchar(50), macUserBloodType varchar(50), token varchar(50), signtype integer,phone varchar(20),password varchar(50), lasttime integer,realname integer, bindPhone varchar(20), country_code varchar(10), language_code varchar(10))");
    }

    //数据库更新
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The blocks are not exclusive, so an old database runs every later block too. From
        // version 8 it gains all nine columns, from 9 or 10 it gains bindPhone, country_code and
        // language_code, and from 11 only the last two.
        if (oldVersion <= 8) {
            // SQLite 每条 ALTER TABLE 只能添加一列
            db.execSQL("ALTER TABLE  infolocaluser ADD COLUMN token varchar(50)");
            db.execSQL("ALTER TABLE  infolocaluser ADD COLUMN signtype integer");
            db.execSQL("ALTER TABLE  infolocaluser ADD COLUMN phone varchar(20)");
            db.execSQL("ALTER TABLE  infolocaluser ADD COLUMN password varchar(50)");
            db.execSQL("ALTER TABLE  infolocaluser ADD COLUMN lasttime integer");
            db.execSQL("ALTER TABLE  infolocaluser ADD COLUMN realname integer");
        }
        if (oldVersion <= 10) {
            db.execSQL("ALTER TABLE  infolocaluser ADD COLUMN bindPhone varchar(20)");
        }
        if (oldVersion <= 11) {
            db.execSQL("ALTER TABLE  infolocaluser ADD COLUMN country_code varchar(10)");
            db.execSQL("ALTER TABLE  infolocaluser ADD COLUMN language_code varchar(10)");
        }

        // Because of IF NOT EXISTS, this call leaves an existing table untouched and creates the
        // table only if it is missing.
        onCreate(db);

    }
}

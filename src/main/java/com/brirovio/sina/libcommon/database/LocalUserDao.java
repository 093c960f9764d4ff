/*
 * Stores and reads locally saved user records in the infolocaluser table of the SQLite database
 * that UserDatabaseHelper opens and upgrades. Every method follows the same pattern: it gets a
 * database from the helper, logs its SQL, runs one statement, then closes the cursor and the
 * database before returning. insert writes one InfoLocalUser, queryAll rebuilds every stored row
 * into InfoLocalUser objects, hasUser reports whether any row exists, and clear empties the table.
 * insert and queryAll must name the same columns that UserDatabaseHelper creates.
 */
package com.brirovio.sina.libcommon.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.utils.AppLogger;

import java.util.ArrayList;

public class LocalUserDao {

    private UserDatabaseHelper helper;

    private static final String TAG = "c";

    /**
     * The helper is created here but opens no database; each method opens its own database and
     * closes it after use.
     */
    public LocalUserDao(Context context) {
        helper = new UserDatabaseHelper(context);
    }

    //新增
    public void insert(InfoLocalUser info) {
        // The insert adds a row and never replaces one, so calling it twice for the same aiUserId
        // stores two rows.
        SQLiteDatabase wd = helper.getWritableDatabase();
        StringBuilder builder = new StringBuilder();
        builder.append("insert into infolocaluser(aiUserId,apszNickName,ausPhotoNumber,");
        builder.append("mbSex,mlTotalOnlineTime,mwBirthdayYear,");
        builder.append("mbyBirthdayMonth,mbyBirthdayDay,mbyCountry,");
        builder.append("macProvince,macCity,macUserIntro,");
        builder.append("macUserEmotion,macUserBloodType,token,");
        // Twenty-three columns are listed, and they are matched by twenty-three placeholders.
        builder.append("signtype,phone,bindPhone,password,lasttime,realname,country_code,language_code) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

        String sql = builder.toString();
        AppLogger.logError(TAG, sql);

        // Arguments bind by position, so this array must follow the column order above exactly.
        // For example, loginTime goes into lasttime and isBang goes into realname. Booleans are
        // stored as 1 or 0, because the table declares these columns as integer.
        wd.execSQL(sql, new Object[]{info.getAiUserId(), info.getApszNickName(),
                info.getAusPhotoNumber(), info.isMbSex() ? 1 : 0, info.getMlTotalOnlineTime(), info.getMwBirthdayYear(),
                info.getMbyBirthdayMonth(), info.getMbyBirthdayDay(), info.getMbyCountry(), info.getMacProvince(),
                info.getMacCity(), info.getMacUserIntro(), info.getMacUserEmotion(),
                info.getMacUserBloodType(), info.getToken(), info.getSignType(), info.getPhone(),
                info.getBindPhone(), info.getPassword(), info.getLoginTime(), info.isBang() ? 1 : 0, info.getCountryCode(), info.getLanguageCode()});
        wd.close();
    }

    //查询所有用户信息
    public ArrayList<InfoLocalUser> queryAll() {
        // If the table is empty, the loop never runs and an empty list is returned, never null.
        ArrayList<InfoLocalUser> list = new ArrayList<>();
        SQLiteDatabase rd = helper.getReadableDatabase();

        String sql = "select * from infolocaluser";
        AppLogger.logError(TAG, sql);

        Cursor cursor = rd.rawQuery(sql, null);

        // Columns are looked up by name rather than by index. Columns added later by ALTER TABLE
        // sit at the end of the table, so their physical order differs from onCreate's order on
        // upgraded databases.
        while (cursor.moveToNext()) {
            InfoLocalUser info = new InfoLocalUser();
            info.setAiUserId(cursor.getLong(cursor.getColumnIndex("aiUserId")));
            info.setApszNickName(cursor.getString(cursor.getColumnIndex("apszNickName")));
            info.setAusPhotoNumber(cursor.getInt(cursor.getColumnIndex("ausPhotoNumber")));
            info.setMlTotalOnlineTime(cursor.getInt(cursor.getColumnIndex("mlTotalOnlineTime")));
            info.setMwBirthdayYear(cursor.getInt(cursor.getColumnIndex("mwBirthdayYear")));
            // The stored integer is narrowed to a byte. A value outside -128..127 wraps, so 200
            // would come back as -56.
            info.setMbyBirthdayMonth((byte) cursor.getInt(cursor.getColumnIndex("mbyBirthdayMonth")));
            info.setMbyBirthdayDay((byte) cursor.getInt(cursor.getColumnIndex("mbyBirthdayDay")));
            info.setMbyCountry((byte) cursor.getInt(cursor.getColumnIndex("mbyCountry")));
            info.setMacProvince(cursor.getString(cursor.getColumnIndex("macProvince")));
            info.setMacCity(cursor.getString(cursor.getColumnIndex("macCity")));
            info.setMacUserIntro(cursor.getString(cursor.getColumnIndex("macUserIntro")));
            info.setMacUserEmotion(cursor.getString(cursor.getColumnIndex("macUserEmotion")));
            info.setMacUserBloodType(cursor.getString(cursor.getColumnIndex("macUserBloodType")));
            info.setToken(cursor.getString(cursor.getColumnIndex("token")));

            int realname = cursor.getInt(cursor.getColumnIndex("realname"));
            // Only the exact value 1 counts as true. A 0 or NULL, which SQLite's getInt returns as
            // 0 on rows predating the column, gives false.
            info.setBang(realname == 1);

            info.setSignType(cursor.getInt(cursor.getColumnIndex("signtype")));
            info.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            info.setBindPhone(cursor.getString(cursor.getColumnIndex("bindPhone")));
            info.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            info.setLoginTime(cursor.getLong(cursor.getColumnIndex("lasttime")));
            // mbSex is decoded the same way as realname: only the value 1 gives true.
            info.setMbSex(cursor.getInt(cursor.getColumnIndex("mbSex")) == 1);
            info.setCountryCode(cursor.getString(cursor.getColumnIndex("country_code")));
            info.setLanguageCode(cursor.getString(cursor.getColumnIndex("language_code")));
            list.add(info);
        }
        cursor.close();
        rd.close();

        return list;
    }

    //判断是否有保存的用户
    public boolean hasUser() {
        SQLiteDatabase rd = helper.getReadableDatabase();

        String sql = "select count(*) from infolocaluser";
        AppLogger.logError(TAG, sql);

        // count(*) always yields exactly one row, even on an empty table, so moveToFirst and
        // getLong(0) always have a row to read.
        Cursor cursor = rd.rawQuery(sql, null);
        cursor.moveToFirst();
        long count = cursor.getLong(0);

        cursor.close();
        rd.close();
        if (count > 0)
            return true;
        return false;
    }

    //清空用户
    public void clear() {
        SQLiteDatabase wd = helper.getWritableDatabase();

        // Every row is deleted, but the table and its columns remain, so insert can be called
        // right afterwards.
        String sql = "delete from infolocaluser";
        AppLogger.logError(TAG, sql);

        wd.execSQL(sql);
        wd.close();
    }

}

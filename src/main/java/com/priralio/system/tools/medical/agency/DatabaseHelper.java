/*
 * Keeps a single SQLite table of address-switch history: a keyword, an optional city, optional
 * coordinates and the time of last use. Callers check for an entry by keyword or by coordinates,
 * refresh its time, or save a keyword through insertHistory, which updates the existing row
 * instead of adding a second one. The two quaryHistory methods return open cursors sorted newest
 * first, and closing them is up to the caller. The other query methods close their own cursors.
 * Raising the app version code clears every row through onUpgrade.
 */
package com.priralio.system.tools.medical.agency;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.mapapi.model.LatLng;
import com.priralio.system.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 页面名称：DatabaseHelper
 */

public class DatabaseHelper extends SQLiteOpenHelper {
    //存放自定义的多有数据的数据库名称
    public static final String DATABASE_NAME = "restaurant.db3";

    // 开关切换历史表
    public static final String TABLE_SWITCH_ADDRESS_HISTORY = "switchAddressHistory";//开关切换历史数据库表名

    /**
     * Autoincrement primary key. quaryHistory(int) filters on it as an upper bound.
     */
    public static final String HISTORY_ID = "_id";//开关切换历史位置编号
    /**
     * Stored as text in "yyyy-MM-dd HH:mm:ss" form. The fields are zero-padded, so sorting the
     * strings in descending order lists the newest entries first.
     */
    public static final String HISTORY_TIME = "time";//开关切换历史位置保存时间
    public static final String HISTORY_KEY_WORD = "keyword";//开关切换历史地址关键字
    public static final String HISTORY_ADDRESS = "address";//开关切换历史城市名
    public static final String HISTORY_LATITUDE = "latitude";//开关切换历史纬度
    public static final String HISTORY_LONGITUDE = "longitude";//开关切换历史经度

    public DatabaseHelper(Context context) {
        // The database version comes from Utils.getAppVersionCode, so a rise in that value runs
        // onUpgrade below.
        super(context, DATABASE_NAME, null, Utils.getAppVersionCode(context));
    }

    /**
     * Lets a caller choose the database name, cursor factory and version, instead of the fixed
     * name and the app-version-based version.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // 创建开关切换历史表
        StringBuilder createHistoryTable = new StringBuilder();
        // Builds the CREATE TABLE statement. The coordinates go into text columns, and the keyword
        // column has no uniqueness constraint, so only the check in insertHistory keeps one row
        // per keyword.
        createHistoryTable.append("Create table " + TABLE_SWITCH_ADDRESS_HISTORY + "(");
        createHistoryTable.append("" + HISTORY_ID + " integer primary key autoincrement,");
        createHistoryTable.append(HISTORY_KEY_WORD + " text,");
        createHistoryTable.append(HISTORY_ADDRESS + " text,");
        createHistoryTable.append(HISTORY_LATITUDE + " text,");
        createHistoryTable.append(HISTORY_LONGITUDE + " text,");
        createHistoryTable.append(HISTORY_TIME + " text,");
        createHistoryTable.append("UNIQUE (" + HISTORY_LATITUDE + ")");
        createHistoryTable.append("UNIQUE (" + HISTORY_LONGITUDE + "))");
        db.execSQL(createHistoryTable.toString());

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the rows are removed; the table is kept with the columns it was first created with.
        if (newVersion > oldVersion) {

            db.delete(TABLE_SWITCH_ADDRESS_HISTORY, "", null);
        }
    }

    /**
     * 通过经纬度确认当前位置是否已经存储进数据库
     *
     * @param point 经纬度
     * @return ture-数据已经存储
     */
    public boolean isLocationExist(LatLng point) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The doubles are bound as Java strings, for example 31.2 becomes "31.2". A row matches
        // only if both of its stored coordinates equal these values.
        Cursor cursor = db.query(TABLE_SWITCH_ADDRESS_HISTORY, null, "latitude = ? and longitude =?", new String[]{point.latitude + "", point.longitude + ""}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * 更新开关切换地址历史包含经纬度的数据的最新修改时间
     *
     * @param point 经纬度
     */
    public void updateHistory(LatLng point) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(HISTORY_TIME, getCurrentTime());
        // Refreshes the time of every row whose latitude and longitude both match.
        db.update(TABLE_SWITCH_ADDRESS_HISTORY, contentValues, "latitude = ? and longitude =?", new String[]{point.latitude + "", point.longitude + ""});
    }

    /**
     * 通过地址关键字确认当前位置是否已经存储进数据库
     * @param address 地址关键字
     * @return ture-数据已经存储， false未存储
     */
    public boolean isAddressExist(String address) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_SWITCH_ADDRESS_HISTORY, null, "keyword = ? ", new String[]{address}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * 通过地址关键字从数据库找到对用的经纬度
     *
     * @param address 地址关键字
     */
    public LatLng getAddress(String address) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_SWITCH_ADDRESS_HISTORY, null, "keyword = ? ", new String[]{address}, null, null, null);
        try {
            // Reads the first matching row. Callers must first confirm the keyword with
            // isAddressExist, because with no match moveToNext returns false and getDouble throws.
            cursor.moveToNext();
            double latitude = cursor.getDouble(cursor.getColumnIndex(DatabaseHelper.HISTORY_LATITUDE));
            double longitude = cursor.getDouble(cursor.getColumnIndex(DatabaseHelper.HISTORY_LONGITUDE));

            return new LatLng(latitude, longitude);
        } finally {
            cursor.close();
        }
    }

    /**
     * 更新开关切换地址历史包含地址关键字的数据的最新修改时间
     *
     * @param address 包含地址关键字
     */
    public void updateHistory(String address) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(HISTORY_TIME, getCurrentTime());
        db.update(TABLE_SWITCH_ADDRESS_HISTORY, contentValues, "keyword = ? ", new String[]{address});
    }

    /**
     * 存储开关切换历史地址关键字、经纬度位置到数据库中
     *
     * @param keyword 地址关键字
     * @param city    城市名
     * @param point   经纬度
     */
    public void insertHistory(String keyword, String city, LatLng point) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues(1);
        values.put(HISTORY_KEY_WORD, keyword);
        // A null city or point leaves those columns out. A new row then stores null, while an
        // update keeps the values already stored.
        if (city != null) {
            values.put(HISTORY_ADDRESS, city);
        }
        if (point != null) {
            values.put(HISTORY_LATITUDE, point.latitude);
            values.put(HISTORY_LONGITUDE, point.longitude);
        }
        values.put(HISTORY_TIME, getCurrentTime());
        // An existing keyword keeps its one row: its time is refreshed, which moves it to the top of
        // the time-ordered queries, and the address and coordinates found for it are stored.
        if (isAddressExist(keyword)) {
            try {
                db.update(TABLE_SWITCH_ADDRESS_HISTORY, values, "keyword = ? ", new String[]{keyword});
            } catch (Exception e) {
                // Failures are only printed. The caller is not told whether the row was written.
                e.printStackTrace();
            }
        } else {
            try {
                db.insert(TABLE_SWITCH_ADDRESS_HISTORY, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 存储开关切换历史地址关键字到数据库中
     *
     * @param keyword 地址关键字
     */
    public void insertHistory(String keyword) {
        // Saves or refreshes a keyword with no city or coordinates.
        insertHistory(keyword, null, null);
    }

    /**
     * 从开关切换历史中获取编号小于 number 的地址关键字，按时间倒序
     * @param number  编号上限（不含）
     */
    public Cursor quaryHistory(int number) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The filter runs on ids before the sort on time. For example, number 5 keeps ids 1 to 4
        // and orders them newest first. The caller must close the returned cursor.
        Cursor cursor = db.query(TABLE_SWITCH_ADDRESS_HISTORY,
                null, "" + HISTORY_ID + " < ?", new String[]{number + ""}, null, null,
                "" + HISTORY_TIME + " desc");
        return cursor;
    }

    /**
     * 从开关切换历史中获取全部地址关键字
     */
    public Cursor quaryHistory() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns every row, newest first. The caller must close the cursor.
        Cursor cursor = db.query(TABLE_SWITCH_ADDRESS_HISTORY, null, null, null,
                null, null, "" + HISTORY_TIME + " desc");
        return cursor;
    }

    /**
     * 从开关切换历史中清除地址缓存
     *
     */
    public void clearHistory() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes all rows and keeps the table.
        db.delete(TABLE_SWITCH_ADDRESS_HISTORY, "", null);
    }

    /**
     * A new formatter is built on each call, in the device's default locale.
     */
    private String getCurrentTime() {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        return dateFormat.format(new Date());
    }
}

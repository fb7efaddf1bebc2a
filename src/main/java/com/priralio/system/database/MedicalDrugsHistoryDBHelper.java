/*
 * Keeps a local SQLite table of search keywords, each stored with the time it was last searched,
 * so that recent searches can be listed. insertRecord checks whether a row with that keyword
 * already exists. If one does, updateRecord refreshes its time; otherwise a new row is inserted.
 * queryRecord returns the newest rows, ordered by the stored time text. Every method opens the
 * database through getReadableDatabase or getWritableDatabase, and that first open is what runs
 * onCreate to build the table.
 */
package com.priralio.system.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MedicalDrugsHistoryDBHelper extends SQLiteOpenHelper {

    private final static String DATABASE_NAME = "medical_search_history.db3";
    private final static int CURRENT_VERSION = 1;//释放新版本会清空表的数据

    public final static String TABLE_SEARACH_HISTORY = "search_history";
    public final static String HISTORY_ID = "_id";
    public final static String HISTORY_KEY_WORD = "keyword";
    public final static String HISTORY_TIME = "time";

    /**
     * Row limit used by the no-argument queryRecord.
     */
    public final static int DEFAULT_RECORD_ROWS = 10;

    public MedicalDrugsHistoryDBHelper(Context context) {
        this(context, DATABASE_NAME, null, CURRENT_VERSION);
    }

    public MedicalDrugsHistoryDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public void onCreate(SQLiteDatabase db) {
        String sql = String.format("create table %s ( %s integer primary key autoincrement , %s text , %s text)",
                TABLE_SEARACH_HISTORY, HISTORY_ID, HISTORY_KEY_WORD, HISTORY_TIME);
        db.execSQL(sql);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            db.delete(TABLE_SEARACH_HISTORY, "", null);
        }
    }

    /**
     * 添加搜索记录,如果存在,更新原有记录
     */
    public long insertRecord(String keyWord) {
        // The meaning of the result depends on the path taken. On the update path it is the number
        // of rows changed. On the insert path it is the new row id, or -1 if the insert fails.
        long record = -1;
        if (isRecordExist(keyWord)) {
            record = updateRecord(keyWord);
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(HISTORY_KEY_WORD, keyWord);
            contentValues.put(HISTORY_TIME, getCurrentTime());
            SQLiteDatabase db = getWritableDatabase();
            record = db.insert(TABLE_SEARACH_HISTORY, null, contentValues);
        }
        return record;
    }

    public long updateRecord(String keyWord) {
        ContentValues contentValues = new ContentValues(1);
        contentValues.put(HISTORY_TIME, getCurrentTime());
        SQLiteDatabase db = getWritableDatabase();
        // Every row whose keyword matches gets the new time. The keyword is passed as a bound
        // argument, so quotes in it need no escaping.
        return db.update(TABLE_SEARACH_HISTORY, contentValues, HISTORY_KEY_WORD + "=" + "?", new String[]{keyWord});
    }

    public boolean isRecordExist(String keyword) {
        SQLiteDatabase db = getReadableDatabase();
        // All columns are fetched only to count matches. The cursor is closed before returning.
        Cursor cursor = db.query(TABLE_SEARACH_HISTORY, null, HISTORY_KEY_WORD + "=" + "?", new String[]{keyword}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /**
     * 删除指定记录
     */
    public int deletedRecord(String keyword) {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(TABLE_SEARACH_HISTORY, HISTORY_KEY_WORD + "=" + "?", new String[]{keyword});
    }
    /**
     * A null where clause deletes every row. The result is the number of rows removed.
     */
    public int clearRecord() {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(TABLE_SEARACH_HISTORY, null,null);
    }
    /**
     * 按时间倒序查询近期的搜索记录,最多size条
     */
    public Cursor queryRecord(int size) {
        SQLiteDatabase db = getReadableDatabase();
        // Ordering by the time text works because the zero-padded format makes string order equal
        // to time order. Rows saved within the same second have no defined order between them. The
        // limit is passed as a string, for example size 10 becomes "10".
        return db.query(TABLE_SEARACH_HISTORY, null, null, null, null, null, HISTORY_TIME + " desc", size + "");
    }

    public Cursor queryRecord() {
        return queryRecord(DEFAULT_RECORD_ROWS);
    }

    /**
     * Produces text in the fixed pattern year-month-day hour:minute:second, with every field
     * zero-padded.
     */
    private String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }
}

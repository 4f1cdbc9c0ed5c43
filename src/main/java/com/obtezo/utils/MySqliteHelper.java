/*
 * Keeps messages per user in one SQLite table with an autoincrement _id and text columns for user
 * id, type and content. The constructor opens one writable connection that every insert and query
 * reuses until close shuts it, and opening it creates the table on first run.
 */
package com.obtezo.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySqliteHelper extends SQLiteOpenHelper {
    private SQLiteDatabase db;

	/**
	 * 数据库版本号
	 */
	private static final int DATABASEVERSION = 1;
	private static final String TAG = "MyDataBase";
	/* 数据库名字 */
	private static final String DATABASE_NAME = "obtezo_db";
	/* 表名字 */
	private static final String TABLE_NAME = "msg_table";

	public static final String ID = "_id";
	public static final String userId = "user_id";
	public static final String msgType = "msg_type";
	public static final String msgContent = "msg_content";


    public MySqliteHelper(Context context) {
        //CursorFactory设置为null,使用系统默认的工厂类
        super(context, DATABASE_NAME, null, DATABASEVERSION);
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 数据库没有表时会自动调用.
        String createMessageTable = "CREATE TABLE " + TABLE_NAME + " ("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + userId + " TEXT,"
        		+ msgType + " TEXT,"
        		+ msgContent + " TEXT)";
        
        db.execSQL(createMessageTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // A version increase drops the table, so all stored messages are lost before it is
        // recreated.
        onCreate(db);
    }
    
    @Override
    public synchronized void close() {
        db.close();
        super.close();
    }
    
    public void insertData(String userId, String type, String content) {
        ContentValues values = new ContentValues();
        // The parameter userId hides the static column name, so the class prefix is needed to get
        // "user_id" as the key.
        values.put(MySqliteHelper.userId, userId);
        values.put(MySqliteHelper.msgType, type);
        values.put(msgContent, content);

        // insert reports failure by returning -1, which is discarded, so a failed write is silent
        // to the caller.
        db.insert(TABLE_NAME, null, values);
    }

    public Cursor getAllData(String userId) {
        String[] columns = new String[]{ID, MySqliteHelper.userId, msgType, msgContent};
        String selection = MySqliteHelper.userId + "=?";
        // String.valueOf on a null userId gives the text "null", so rows whose user_id is SQL NULL
        // are never matched.
        String[] selectionArgs = new String[]{String.valueOf(userId)};

        // Rows come newest first because AUTOINCREMENT ids only grow; the caller owns the returned
        // cursor and must close it.
        Cursor cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, ID + " DESC");
        return cursor;
    }

}

/*
 * SQLite helper for a local database with a contacts table and an invitation-message table, both
 * built by onCreate when the file is first created. The version stays 1 and both statements use IF
 * NOT EXISTS, so editing a CREATE statement here changes only databases created afterwards.
 */
package com.mellania.ejianli.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：聊天联系人缓存（UserDao）和好友邀请消息（InviteMessgeDao）。
 */
public class DHYTDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "dhyt.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing files instead of
     * onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * UserDao 按位置读取第 2、3 列（headurl、nickname），列的顺序不能改；
     * username 唯一，replace 时覆盖同一联系人。
     */
    private static final String USER_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + UserDao.TABLE_NAME + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "username TEXT UNIQUE, "
            + "headurl TEXT, "
            + "nickname TEXT)";

    /**
     * time is an INTEGER, so ordering by it is numeric rather than text order.
     */
    private static final String INVITE_MESSAGE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + InviteMessgeDao.TABLE_NAME + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "username TEXT, "
            + "reason TEXT, "
            + "time INTEGER, "
            + "status TEXT)";

    public DHYTDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(USER_TABLE_CREATE);
        db.execSQL(INVITE_MESSAGE_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

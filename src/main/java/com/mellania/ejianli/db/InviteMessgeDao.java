/*
 * Reads invitation messages from the local database. Each call opens a database through its
 * helper, walks the cursor and closes both before returning.
 */
package com.mellania.ejianli.db;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellania.ejianli.bean.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友邀请消息对应的数据库操作类
 */
public class InviteMessgeDao {

    public static final String TABLE_NAME = "new_friends_msgs";

    private DHYTDBHelper dbHelper;

    public InviteMessgeDao(Activity activity) {
        dbHelper = new DHYTDBHelper(activity);
    }

    // 获取全部邀请消息，新的在前
    public List<InviteMessage> getMessagesList() {
        List<InviteMessage> messages = new ArrayList<InviteMessage>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Only status is selected, so it is column 0 below, and every other field of each message
        // stays at its default.
        Cursor cursor = db.rawQuery("select status from " + TABLE_NAME + " order by time desc", null);
        while (cursor.moveToNext()) {
            InviteMessage message = new InviteMessage();
            // Enum.valueOf throws if the stored text names no constant, and throws
            // NullPointerException for a null status.
            message.setStatus(InviteMessage.InviteMesageStatus.valueOf(cursor.getString(0)));
            messages.add(message);
        }
        cursor.close();
        db.close();
        return messages;
    }
}

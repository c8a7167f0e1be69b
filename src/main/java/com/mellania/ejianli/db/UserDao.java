/*
 * Stores chat contacts in the SQLite table named by TABLE_NAME, through a helper built from the
 * caller's context. A whole list can replace the table's contents, a single contact can be
 * upserted, and one contact can be read back by username into an EaseUser.
 */
package com.mellania.ejianli.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;

/**
 * 联系人对应的数据库操作类
 *
 */
public class UserDao {

	public static final String TABLE_NAME = "user";
	
	private DHYTDBHelper dbHelper;
	
	public UserDao(Context context){
		
		dbHelper = new DHYTDBHelper(context);
	}

	// 添加数据
	public void add(List<EaseUser> contactList) 
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Every existing row is deleted first, so afterwards the table holds only the given
			// list; an empty list leaves it empty.
			db.delete(TABLE_NAME, null, null);
			for (EaseUser puser : contactList) 
			{
				ContentValues values = new ContentValues();
				values.put("username", puser.getUsername());
				values.put("headurl", puser.getAvatar());
				
				// A null nickname is not put, so this call gives the row's nickname column no
				// value.
				if(puser.getNick() != null)
				{
					values.put("nickname", puser.getNick());
				}
				
				db.replace(TABLE_NAME, null, values);
			}
		}
	}
	
	// 获取指定联系人，不存在时返回null
	public EaseUser getUser(String username)
	{
		EaseUser easeuser = new EaseUser(username);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		database.query(TABLE_NAME, null, null, null, null, null, "_id desc").close();
		
		String headurl_query = null;
		String nickname_query = null;
		
		Cursor cursor1 = database.rawQuery("select * from user where username = ?", new String[]{String.valueOf(username)});
		if (cursor1.getCount() == 0) 
		{
			cursor1.close();
			database.close();
			return null;
		}
		else
		{
			while (cursor1.moveToNext()) 
			{
				cursor1.getString(1);
				// Columns are read by position, so this relies on headurl and nickname being the
				// third and fourth columns; if several rows match, the last one read wins.
				headurl_query = cursor1.getString(2);
				nickname_query = cursor1.getString(3);
				easeuser.setAvatar(headurl_query);
				easeuser.setNick(nickname_query);
			}
			cursor1.close();
			database.close();
			return easeuser;
		}
	}
	
	// 添加数据
	public void addUser(String username,String headurl,String nickname) 
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues content = new ContentValues();
		
		content.put("username", username);
		content.put("headurl", headurl);
		content.put("nickname", nickname);
		
		db.replace(TABLE_NAME, null, content);
		db.close();
	}
}

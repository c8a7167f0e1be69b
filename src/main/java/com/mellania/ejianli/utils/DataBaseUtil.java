/*
 * Stores and reads cached draft entities through xUtils DbUtils, matching rows by the field marked
 * @DataBaseFindKey. save looks that key up first, so it updates an existing row instead of adding
 * a second one.
 */
package com.mellania.ejianli.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;

/**
 * 本地草稿缓存（日志、月度计价等）：实体类中用 @DataBaseFindKey 标记的字段作为关键字，
 * 同一个关键字只保存一条
 */
public class DataBaseUtil {

	/** 保存缓存：已有相同关键字的缓存时更新它 */
	public static void save(Context context, Object cache) throws DbException {
		// Throws IllegalArgumentException, not DbException, when the class has no key field;
		// getCache does not catch it either.
		Field keyField = getKeyField(cache.getClass());
		Object key;
		try {
			key = keyField.get(cache);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
		DbUtils db = DbUtils.create(context);
		Object old = db.findFirst(Selector.from(cache.getClass()).where(keyField.getName(), "=", key));
		if (old == null) {
			db.save(cache);
		} else {
			db.update(cache, WhereBuilder.b(keyField.getName(), "=", key));
		}
	}

	/** 按关键字取缓存，没有时返回 null */
	public static <T> T getCache(Context context, Class<T> cls, String findKey) {
		try {
			return DbUtils.create(context).findFirst(
					Selector.from(cls).where(getKeyField(cls).getName(), "=", findKey));
		} catch (DbException e) {
			UtilLog.e("DataBaseUtil", "读取缓存失败: " + e.getMessage());
			return null;
		}
	}

	/** 按关键字删除缓存 */
	public static void deleteCache(Context context, Class<?> cls, String findKey) throws DbException {
		DbUtils.create(context).delete(cls, WhereBuilder.b(getKeyField(cls).getName(), "=", findKey));
	}

	private static Field getKeyField(Class<?> cls) {
		// Only fields declared on the class itself are scanned, and the first marked one wins.
		for (Field field : cls.getDeclaredFields()) {
			if (field.isAnnotationPresent(DataBaseFindKey.class)) {
				field.setAccessible(true);
				return field;
			}
		}
		throw new IllegalArgumentException(cls.getName() + " 没有 @DataBaseFindKey 字段");
	}
}

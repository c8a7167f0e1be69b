/*
 * Wraps a single shared Gson instance; Gson is thread-safe, so every caller reuses it.
 */
package com.mellania.ejianli.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON 与对象互转（Gson）
 */
public class JsonUtils {

	private static final Gson gson = new Gson();

	/** JSON 转成指定类的对象；json 为空或格式不对时返回 null */
	public static <T> T ToGson(String json, Class<T> cls) {
		if (json == null) {
			return null;
		}
		try {
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			UtilLog.e("JsonUtils", "解析失败: " + e.getMessage());
			return null;
		}
	}

	/** 对象（List、Map、实体类）转成 JSON 字符串 */
	public static String toJSonStr(Object object) {
		return gson.toJson(object);
	}
}

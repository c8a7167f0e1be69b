/*
 * Wraps one private SharedPreferences file in a process-wide singleton bound to the application
 * context. The typed save overloads write with commit, so each call blocks until the value is
 * stored. The get overloads read the raw stored object through getAll and convert it to the type
 * of the default value, so a key saved as a String can be read back as an int or a boolean.
 * getString, getInt and getBoolean only forward to the matching get overload.
 */
package com.mellania.ejianli.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置（SharedPreferences）的单例封装：登录状态、用户信息、当前项目等。
 * 字符串、整数、布尔按原类型保存；其他对象（如 UserInfo）转成 JSON 字符串保存，
 * 读取时用 get(key, null) 取回 JSON 再交给 JsonUtils.ToGson 解析。
 * 同一个 key 可能先后用不同方法写入和读取，所以读取时按默认值的类型转换已保存的值。
 */
public class SpUtils {

	/** 用户签名图片（对象以 JSON 保存） */
	public static final String SIGNATURE = "signature";
	/** 交房：当前用户能否分配任务，"1" 可以，"0" 不可以 */
	public static final String ISASSIGNHOUSETASK = "is_assign_house_task";
	/** 未上传的异常信息：错误码、错误内容、错误类型 */
	public static final String ERR_CODE = "err_code";
	public static final String ERR_MSG = "err_msg";
	public static final String ERR_TYPE = "err_type";

	private static final String SP_NAME = "config";

	/**
	 * Single shared instance, replaced only when a call arrives with a different application
	 * context.
	 */
	private static SpUtils instance;
	private Context appContext;
	private SharedPreferences sp;

	private SpUtils(Context appContext) {
		this.appContext = appContext;
		sp = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SpUtils getInstance(Context context) {
		// 还没有 context 的调用方（如 Fragment 构造函数）沿用已有的实例
		if (context == null && instance != null) {
			return instance;
		}
		// Holding the application context rather than an Activity keeps the singleton from keeping
		// a closed screen alive.
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.appContext != appContext) {
			instance = new SpUtils(appContext);
		}
		return instance;
	}

	public void save(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void save(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void save(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	/** 对象转成 JSON 字符串保存；null 删除该 key */
	public void save(String key, Object value) {
		// The Object overload is picked whenever the static type is not String, int or boolean. A
		// runtime String is sent back to the String overload so that it is stored as-is rather
		// than turned into JSON text.
		if (value == null) {
			remove(key);
		} else if (value instanceof String) {
			save(key, (String) value);
		} else {
			save(key, JsonUtils.toJSonStr(value));
		}
	}

	public String get(String key, String defValue) {
		// Reading through getAll instead of getString avoids a ClassCastException when the key was
		// stored with another type. A stored Integer 5 comes back as the text "5".
		Object value = sp.getAll().get(key);
		if (value == null) {
			return defValue;
		}
		return String.valueOf(value);
	}

	public int get(String key, int defValue) {
		Object value = sp.getAll().get(key);
		if (value instanceof Integer) {
			return (Integer) value;
		}
		if (value instanceof String) {
			// Example: " 42 " gives 42. Text such as "abc", or a stored Boolean, falls back to
			// defValue.
			try {
				return Integer.parseInt(((String) value).trim());
			} catch (NumberFormatException e) {
				return defValue;
			}
		}
		return defValue;
	}

	public boolean get(String key, boolean defValue) {
		Object value = sp.getAll().get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof String) {
			// Any string other than "true" (case ignored) yields false, not defValue. A stored
			// Integer yields defValue.
			return Boolean.parseBoolean((String) value);
		}
		return defValue;
	}

	public String getString(String key, String defValue) {
		return get(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return get(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return get(key, defValue);
	}

	public void remove(String key) {
		sp.edit().remove(key).commit();
	}

	public void clear() {
		sp.edit().clear().commit();
	}
}

/*
 * Null-safe emptiness checks for text, collections and maps.
 */
package com.mellania.ejianli.utils;

import java.util.Collection;
import java.util.Map;

/**
 * 判断字符串、集合是否为空
 */
public class EmptyUtils {

	/** null、空字符串、空集合、空 Map 都算空 */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			return ((CharSequence) obj).length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		// Any other type, including arrays, is never empty; a string of spaces is not empty
		// either.
		return false;
	}

	public static boolean isNotEmpty(Object obj) {
		return !isEmpty(obj);
	}
}

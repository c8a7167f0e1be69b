/*
 * Caches the child views of a list row in a SparseArray kept as the row's tag, so later lookups by
 * id skip findViewById.
 */
package com.mellania.ejianli.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的控件缓存：控件按 id 存在 convertView 的 tag 里，复用时不再 findViewById
 */
public class ViewHolde {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			// A null result is cached too, but get returns null, so the search is tried again next
			// time.
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}

/*
 * Measures every adapter item of a ListView, or the first item of each GridView row, at its
 * natural size, and writes the sum, plus dividers or vertical spacing and padding, into the view's
 * layout params. The list then lays out fully expanded inside a scrolling parent. The height is
 * fixed at call time. The adapter must be set first, and the method must be called again after the
 * data changes.
 */
package com.mellania.ejianli.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ScrollView 中的 ListView / GridView 只显示一行，按所有子项的高度设置它们的高度
 */
public class ScrollviewAndListViewUtils {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each item is inflated fresh with no recycled view, so the cost grows with the item
			// count. UNSPECIFIED specs let the item report its own natural height.
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		// Dividers sit only between items. Three items of 100px with a 2px divider and no padding
		// give 300 + 2*2 = 304. An empty adapter gives just the padding.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int numColumns = gridView.getNumColumns();
		// getNumColumns can report a non-positive value such as AUTO_FIT before layout. Falling
		// back to 1 keeps the row division below from dividing by zero.
		if (numColumns <= 0) {
			numColumns = 1;
		}
		int count = adapter.getCount();
		// Ceiling division: 7 items in 3 columns give (7+2)/3 = 3 rows, and 0 items give 0 rows.
		int rows = (count + numColumns - 1) / numColumns;
		int totalHeight = 0;
		for (int row = 0; row < rows; row++) {
			// 每行的高度取这一行第一个子项的高度
			View item = adapter.getView(row * numColumns, null, gridView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		// Spacing counts only between rows, so 3 rows of 80px with 10px spacing give 240 + 20 =
		// 260 before padding.
		params.height = totalHeight + gridView.getVerticalSpacing() * Math.max(0, rows - 1)
				+ gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}
}

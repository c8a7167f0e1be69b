/*
 * Forwarding entry point to ScrollviewAndListViewUtils.setGridViewHeightBasedOnChildren.
 */
package com.mellania.ejianli.utils;

import android.widget.GridView;

/**
 * ScrollView / 列表项中的 GridView 按子项设置高度
 */
public class GridViewHeightAndWidthUtils {

	public static void setListViewHeightBasedOnChildren(GridView gridView) {
		ScrollviewAndListViewUtils.setGridViewHeightBasedOnChildren(gridView);
	}
}

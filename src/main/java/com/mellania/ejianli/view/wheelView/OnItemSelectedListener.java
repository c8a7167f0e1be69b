/*
 * Callback interface that hands a listener the index of a selected item.
 */
package com.mellania.ejianli.view.wheelView;

/**
 * 
 * Description: 选中监听器
 */
public interface OnItemSelectedListener {
	void onItemSelected(int index);
}

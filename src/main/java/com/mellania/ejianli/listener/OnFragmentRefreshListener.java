/*
 * Callback interface that passes a list of untyped values back to refresh a fragment.
 */
package com.mellania.ejianli.listener;

import java.util.List;

/**
 * 
* @ClassName: OnFragmentRefreshListener 
* @Description: 回传数据，刷新fragment页面
*
 */
public interface OnFragmentRefreshListener {
	public void onRefreshFragment(List<Object> params);
}

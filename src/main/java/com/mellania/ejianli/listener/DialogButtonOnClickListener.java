/*
 * Callback interface that receives the clicked View of a dialog's confirm button.
 */
package com.mellania.ejianli.listener;

import android.view.View;

/**
 * 
* @ClassName: DialogButtonOnClickListener 
* @Description: 自定义弹窗监听器(监听“确定”按钮的点击事件)
*
 */
public interface DialogButtonOnClickListener {

	public void onClick(View v);
}

package com.mellania.ejianli.utils;

/**
 * 把结果回传给界面（签名图片路径放在 Message.obj 里，刷新通知传 null）
 */
public interface CallBackValue {
	void SendMessageValue(Object strValue);
}

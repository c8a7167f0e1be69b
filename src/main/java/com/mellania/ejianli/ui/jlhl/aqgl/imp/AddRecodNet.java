package com.mellania.ejianli.ui.jlhl.aqgl.imp;

import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;

/**
 * 与 NetUtill 相同的请求：errcode 为 200 时回复解析成回调泛型参数的实体交给 onMySucess，
 * 否则把 msg 或网络异常交给 onMyFail。
 */
public class AddRecodNet<T> extends NetUtill<T> {

    public AddRecodNet(MyCallBack<T> callBack) {
        super(callBack);
    }
}

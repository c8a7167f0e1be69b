package com.mellania.ejianli.ui.jlhl.aqgl.interfacemode;

import com.lidroid.xutils.exception.HttpException;

/**
 * 网络请求回调：成功时拿到解析好的实体 T，失败时拿到异常（服务器返回错误码时为 null）和提示文字。
 * T 由匿名实现类的泛型参数决定（new MyCallBack<XxxEntity>(){...}），请求类据此用 Gson 解析回复。
 */
public interface MyCallBack<T> {

    void onMySucess(T result);

    void onMyFail(HttpException e, String msg);

}
